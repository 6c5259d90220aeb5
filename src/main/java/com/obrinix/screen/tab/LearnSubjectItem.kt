/*
 * Draws one chip of a lazy subject row: it takes the subject at the given index, marks it selected
 * when its id matches the UI state's selected id, and hands SubjectChip a click action.
 */
package com.obrinix.screen.tab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.obrinix.model.Subject
import com.obrinix.model.uistate.LearnUiState
import com.obrinix.viewmodel.LearnViewModel

internal class LearnSubjectItem(
    private val items: List<Subject?>,
    private val viewModel: LearnViewModel,
    private val uiState: State<LearnUiState>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val subject = items[index]
        val isSelected = subject?.id == uiState.value.selectedSubjectId
        // Remembered per subject and view model, so recompositions reuse the same action object.
        val onSelect = remember(subject, viewModel) { SelectSubjectAction(subject, viewModel) }
        SubjectChip(subject, isSelected, onSelect)
    }
}
