package com.obrinix.screen.ComposableSingletons

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

import com.mikepenz.markdown.compose.components.MarkdownComponentModel
import com.mikepenz.markdown.compose.elements.MarkdownCodeFence
import com.mikepenz.markdown.m3.Markdown
import com.obrinix.screen.rowWithIcon
import com.obrinix.ui.theme.Padding

import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.findChildOfType
import org.intellij.markdown.ast.getTextInNode

/**
 * Each val is built once with the object and shared by every use. The markdown text lambda ignores
 * its second and third arguments, so no TextStyle passed in reaches the rendered text.
 */
internal object NoteScreenKt {
    /**
     * Lambda body of [NoteScreen]'s markdownComponentLambda.
     * Fences whose language starts with "card" are rendered as a row with an icon.
     */
    val markdownComponentLambda: @Composable (MarkdownComponentModel) -> Unit = {
        val language = it.node.findChildOfType(MarkdownTokenTypes.FENCE_LANG)?.getTextInNode(it.content)?.toString()
        if (language?.startsWith("card") == true) {
            // The language is never null here, because a null fails the == true test. The full
            // language text, such as "card-info", is passed on without the "card" prefix being
            // stripped.
            rowWithIcon(language, model = it)
        } else {
            // This covers fences with no language and fences whose language does not start with
            // "card". The check is case-sensitive, so a fence marked "Card" also lands here.
            MarkdownCodeFence(it.content, it.node)
        }
    }

    /**
     * Lambda body of [NoteScreen]'s markdownTextLambda.
     */
    val markdownTextLambda: @Composable (String, String?, TextStyle) -> Unit = { content, _, _ ->
        Markdown(
            content = content,
            modifier = Modifier
                .padding(Padding.medium)
                .fillMaxWidth(),
        )
    }

    /**
     * Lambda body of [NoteScreen]'s Go Back button icon.
     */
    val goBackIconLambda: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Go back")
    }

    /**
     * Lambda body of [NoteScreen]'s Save Note button icon.
     */
    val saveIconLambda: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Save, contentDescription = "Save Note")
    }

    /**
     * Lambda body of [NoteScreen]'s Edit Note button icon.
     */
    val editIconLambda: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Edit, contentDescription = "Edit Note")
    }

    /**
     * Lambda body of [NoteScreen]'s TopAppBar title.
     */
    val noteTitleLambda: @Composable () -> Unit = {
        Text("Note Title")
    }

    /**
     * Lambda body of [NoteScreen]'s Markdown content label.
     */
    val markdownContentLambda: @Composable () -> Unit = {
        Text("Markdown Content")
    }
}
