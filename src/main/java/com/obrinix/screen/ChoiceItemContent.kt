/*
 * Renders the editor for the choice at one lazy-list index, pairing it with change and remove
 * callbacks that are remembered so recomposition reuses the same handler objects.
 */
package com.obrinix.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obrinix.model.Choice
import com.obrinix.viewmodel.EditQuestionViewModel

/**
 * Renders a single choice editor item.
 *
 * Encapsulates remember { } caching and Composable ChoiceEditor rendering.
 */
private class ChoiceItemContent(
    private val items: List<Choice>,
    private val viewModel: EditQuestionViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Throws if the index is outside the items list.
        val choice = items[index]
        // Keyed on both view model and index, so a position that shifts after a removal gets a new
        // handler bound to it.
        val onChoiceChanged = remember(viewModel, index) {
            ChoiceChangeHandler(viewModel, index)
        }
        val onRemove = remember(viewModel, index) {
            ChoiceRemoveHandler(viewModel, index)
        }
        ChoiceEditor(choice, onChoiceChanged, onRemove)
    }
}
