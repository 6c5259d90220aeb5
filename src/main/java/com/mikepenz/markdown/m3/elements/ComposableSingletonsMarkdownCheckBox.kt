package com.mikepenz.markdown.m3.elements

import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Material3 checkbox used to render markdown checkbox items.
 */
object ComposableSingletonsMarkdownCheckBox {
    /**
     * Passing null for onCheckedChange makes the checkbox display-only, so tapping it never
     * changes the checked state.
     */
    val lambda: @Composable (Boolean, Modifier) -> Unit = { checked, modifier ->
        Checkbox(checked = checked, onCheckedChange = null, modifier = modifier)
    }
}
