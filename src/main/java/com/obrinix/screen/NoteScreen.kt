/*
 * Shows one note, loaded by a view model keyed on the note id, either as rendered Markdown or as
 * editable name and content fields. NoteScreen is a serializable navigation screen whose Content
 * hands the id to NoteScreenContent. NoteScreenContent collects the view model's UI state and
 * picks what to show from the loading flag, whether note details exist, and the edit mode. Viewing
 * renders the stored note content, EditingPreview renders the unsaved edited content, and
 * EditingSource shows text fields whose changes go back to the view model. Markdown code fences
 * pass through cardOrCodeFence, which sends "card_" fences to rowWithIcon as collapsible cards and
 * leaves all other fences as plain code blocks.
 */
package com.obrinix.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Vaccines
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.mikepenz.markdown.coil3.Coil3ImageTransformerImpl
import com.mikepenz.markdown.compose.components.MarkdownComponentModel
import com.mikepenz.markdown.compose.components.markdownComponents
import com.mikepenz.markdown.compose.elements.MarkdownCodeFence
import com.mikepenz.markdown.m3.Markdown
import com.mikepenz.markdown.m3.markdownTypography
import com.mikepenz.markdown.model.rememberMarkdownState
import com.obrinix.model.uistate.NoteEditMode
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.theme.Padding
import com.obrinix.ui.theme.harmonizeWith
import com.obrinix.viewmodel.NoteViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.findChildOfType
import org.intellij.markdown.ast.getTextInNode
import org.koin.core.parameter.parametersOf

/**
 * As a data class whose only property is noteId, two screens for the same note compare equal.
 */
data class NoteScreen(private val noteId: String) : Screen, Serializable {
    @Composable
    override fun Content() {
        NoteScreenContent(noteId)
    }
}

// Code fences tagged with a "card_" language are shown as collapsible cards
val cardOrCodeFence: @Composable (MarkdownComponentModel) -> Unit = { model ->
    val language = model.node.findChildOfType(MarkdownTokenTypes.FENCE_LANG)
        ?.getTextInNode(model.content)?.toString()
    if (language != null && language.startsWith("card_")) {
        // The full language string, for example "card_warning", is passed on, and rowWithIcon
        // picks the header style from it.
        rowWithIcon(language, markdownComponentModel = model)
    } else {
        // Fences with no language tag give null from findChildOfType and end up here, so they keep
        // the library's default code fence rendering.
        MarkdownCodeFence(model.content, model.node)
    }
}

/** Header icon, label and container colour of a "card_" fence. */
data class IconTextColor(val icon: ImageVector, val text: String, val color: Color)

/**
 * Draws a card with a clickable header row and hides the fence body until the header is clicked;
 * the modifier parameter is applied only to the header row, not to the Card.
 */
@Composable
fun rowWithIcon(
    language: String, modifier: Modifier = Modifier, markdownComponentModel: MarkdownComponentModel
) {
    /**
     * Only these three exact strings get their own style, so an unlisted tag such as "card_foo"
     * falls to the Info icon, the "Note" label and surfaceContainer.
     */
    val cardStyle = when (language) {
        "card_interesting" -> IconTextColor(
            Icons.Filled.Lightbulb,
            "Interesting",
            MaterialTheme.colorScheme.surfaceContainerHighest
        )
        "card_warning" -> IconTextColor(
            Icons.Filled.Warning,"Warning", MaterialTheme.colorScheme.errorContainer
        )
        "card_practice" -> IconTextColor(
            Icons.Filled.Vaccines,"In Practice", MaterialTheme.colorScheme.primaryContainer
        )
        else -> IconTextColor(Icons.Filled.Info,"Note",MaterialTheme.colorScheme.surfaceContainer)
    }
    /**
     * The Card builds its modifier from a fresh Modifier, which keeps full width and 8 dp vertical
     * spacing regardless of what the caller passes.
     */
    Card(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
        colors =
            CardDefaults.cardColors(
                containerColor = cardStyle.color
            )
    ){
        Column {
            // Each card holds its own expanded flag, and it starts false, so every card opens
            // collapsed.
            var expanded by remember { mutableStateOf(false) }
            // Collapsed is 180 degrees, which turns KeyboardArrowUp to point down; expanding
            // animates it to 0 so the arrow points up, using tween's default duration.
            val rotation by animateFloatAsState(
                targetValue = if (expanded) 0f else 180f, animationSpec = tween()
            )
            // Because clickable comes before padding, the padded area also toggles the card, not
            // just the icon and text.
            Row(
                modifier = modifier
                    .clickable { expanded = !expanded }
                    .padding(Padding.medium)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ){
                // The label text doubles as the icon's content description.
                Icon(cardStyle.icon, cardStyle.text)
                Spacer(Modifier.width(Padding.small))
                Text(cardStyle.text)
                // The weighted spacer takes up the leftover width, which pushes the arrow to the
                // far end of the row.
                Spacer(Modifier.weight(1f))
                Icon(
                    Icons.Filled.KeyboardArrowUp,
                    "Expand",
                    modifier = Modifier.rotate(rotation),
                )
            }
            // The body is animated in and out with AnimatedVisibility's default enter and exit
            // transitions.
            AnimatedVisibility(expanded) {
                // The custom block shows the fence code as plain Text in the supplied style; its
                // second argument is ignored.
                MarkdownCodeFence(markdownComponentModel.content, markdownComponentModel.node) { code, _, style ->
                    Text(code, style = style)
                }
            }

        }
    }
}

/**
 * The opt-ins cover the expressive CircularWavyProgressIndicator and the experimental TopAppBar.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class, ExperimentalMaterial3Api::class)
@Composable
fun NoteScreenContent(
    noteId: String,
) {
    // noteId is passed as a construction parameter through Koin, so the view model is built for
    // this one note.
    val viewModel = koinScreenModel<NoteViewModel>(parameters = { parametersOf(noteId) })
    // Each new uiState value recomposes the screen, including the title, the actions and the body
    // below.
    val uiState by viewModel.uiState.collectAsState()
    val navigator = LocalNavigator.current
    // This is null while note details are missing or when the module has no colour.
    val moduleColor = uiState.noteDetails?.module?.color?.let { Color(it) }
    // With a module colour the bar uses that colour harmonised with surfaceContainer; without one
    // it falls back to plain surfaceContainer.
    val topAppBarColor =
        moduleColor?.harmonizeWith(MaterialTheme.colorScheme.surfaceContainer) ?: MaterialTheme.colorScheme.surfaceContainer

        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            if (uiState.editMode != NoteEditMode.Viewing) {
                                "Editing Note"
                            } else {
                                // While viewing, the title stays "Loading..." whenever noteDetails
                                // is null, which also covers a note that failed to load.
                                uiState.noteDetails?.note?.name ?: "Loading..."
                            })
                    },
                    navigationIcon = {
                        IconButton(onClick = {
                            navigator?.popGesture()
                        }) {
                            // The ?. call skips popping when there is no navigator, so the button
                            // then does nothing.
                            Icon(Icons.AutoMirrored.Default.ArrowBack, "Back")
                        }
                    },
                    actions = {
                        if(viewModel.amTeacher()) {
                            // In either editing mode the bar shows a preview toggle and a save
                            // button; in Viewing it shows only the button that enters edit mode.
                            if (uiState.editMode != NoteEditMode.Viewing) {
                                // The icon names the mode the toggle switches to: in EditingSource
                                // it shows Visibility and "Preview", otherwise Edit and "Edit
                                // Source".
                                IconButton(onClick = { viewModel.togglePreview() }) {
                                    Icon(
                                        if (uiState.editMode == NoteEditMode.EditingSource) Icons.Filled.Visibility else Icons.Filled.Edit,
                                        if (uiState.editMode == NoteEditMode.EditingSource) "Preview" else "Edit Source"
                                    )
                                }
                                IconButton(onClick = { viewModel.saveNote() }) {
                                    Icon(Icons.Default.Save, "Save Note")
                                }
                            } else {
                                IconButton(onClick = { viewModel.enterEditMode() }) {
                                    Icon(Icons.Default.Edit, "Swap Edit Mode")
                                }
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = topAppBarColor,
                    )
                )
            }, content = { innerPadding ->
                ConstrainedWidthContainer(
                    maxWidth = 800.dp, modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                ) {
                    // The loading check comes first, so the spinner shows even if stale note
                    // details are still present.
                    if (uiState.isLoading) {
                        CircularWavyProgressIndicator()
                    } else if (uiState.noteDetails != null) {
                        when (uiState.editMode) {
                            NoteEditMode.Viewing, NoteEditMode.EditingPreview -> {
                                // Viewing renders the saved content, while EditingPreview renders
                                // editedContent, so a preview shows edits before they are saved.
                                val content = if (uiState.editMode == NoteEditMode.Viewing) {
                                    // The else-if check above guarantees noteDetails is non-null
                                    // on this branch.
                                    uiState.noteDetails!!.note.content
                                } else {
                                    uiState.editedContent
                                }
                                val markdownState =
                                    rememberMarkdownState(content)
                                // The rendered note scrolls vertically, maps h1 to h3 onto
                                // Material headline styles, loads images through Coil 3 and routes
                                // code fences through cardOrCodeFence.
                                Markdown(modifier = Modifier
                                    .fillMaxWidth()
                                    .verticalScroll(rememberScrollState())
                                    .padding(16.dp), markdownState = markdownState, typography =
                                        markdownTypography(h1 = MaterialTheme.typography.headlineLarge, h2 = MaterialTheme.typography.headlineMedium, h3 = MaterialTheme.typography.headlineSmall),
                                    imageTransformer = Coil3ImageTransformerImpl,
                                    components = markdownComponents(
                                        codeFence = cardOrCodeFence
                                    )
                                )
                            }

                            NoteEditMode.EditingSource -> {
                                Column(modifier = Modifier.fillMaxSize()) {
                                    // Both fields show values from uiState and send each change to
                                    // the view model, so the typed text appears only after the
                                    // view model emits the updated state.
                                    OutlinedTextField(
                                        value = uiState.editedName,
                                        onValueChange = viewModel::onNameChange,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 16.dp),
                                        label = { Text("Name") }
                                    )
                                    Spacer(Modifier.height(Padding.small))
                                    // fillMaxSize lets the content field take the rest of the
                                    // column below the name field.
                                    OutlinedTextField(
                                        value = uiState.editedContent,
                                        onValueChange = viewModel::onContentChange,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .padding(horizontal = 16.dp),
                                        label = { Text("Content") }
                                    )
                                }
                            }
                        }
                    } else {
                        // This is reached once loading has finished and noteDetails is still null;
                        // the id is included in the message.
                        Text("Note not found or an error occurred. $noteId")
                    }
                }
            })
}
