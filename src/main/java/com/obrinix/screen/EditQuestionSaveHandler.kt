/*
 * Pops the current screen once the UI state reports a successful save, and does nothing when no
 * navigator is given.
 */
package com.obrinix.screen

import androidx.compose.runtime.State
import com.obrinix.model.uistate.EditQuestionUiState
import io.github.hristogochev.vortex.navigator.Navigator

private suspend fun handleSaveSuccess(
    navigator: Navigator?,
    uiState: State<EditQuestionUiState>
) {
    // Auto-pop when save is successful
    if (uiState.value.saveSuccess && navigator != null) {
        navigator.pop()
    }
}
