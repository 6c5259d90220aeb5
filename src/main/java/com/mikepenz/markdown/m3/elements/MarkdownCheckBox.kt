package com.mikepenz.markdown.m3.elements

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import org.intellij.markdown.ast.ASTNode

/**
 * Adds checkmark support to the markdown renderer
 */
@Composable
fun MarkdownCheckBox(content: String, node: ASTNode, style: TextStyle) {
    // Delegates to the shared implementation and supplies the Material3 checkbox as the renderer
    // for each item.
    com.mikepenz.markdown.compose.elements.MarkdownCheckBox(
        content,
        node,
        style,
        ComposableSingletonsMarkdownCheckBox.lambda
    )
}
