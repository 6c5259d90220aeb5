package com.obrinix.screen

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * Reads anchorsState at call time, so each invocation applies whatever anchors the state
 * currently holds.
 */
class UpdateAnchorsEffect(
    private val anchoredDraggableState: AnchoredDraggableState<DismissValue>,
    private val anchorsState: State<DraggableAnchors<DismissValue>>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        anchoredDraggableState.updateAnchors(anchorsState.value)
    }
}
