package com.obrinix.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.github.hristogochev.vortex.navigator.Navigator
import io.github.hristogochev.vortex.screen.Screen
import kotlinx.coroutines.CoroutineScope

class PopGestureEffect(
    private val screens: SnapshotStateList<Screen>,
    private val offset: Float,
    private val navigator: Navigator,
    private val maxWidthPxDelegate: State<Float>,
    private val autoSwipeDelegate: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Don't trigger it when there is only one screen
        if (screens.size == 1) {
            return
        }

        // Exact equality means a drag that stops short of full width does nothing.
        if (offset == maxWidthPxDelegate.value) {
            // During an automatic swipe, this releases the waiting StackEventSwipeEffect instead
            // of popping again.
            if (autoSwipeDelegate.value) {
                autoSwipeDelegate.value = false
            } else {
                navigator.popGesture()
            }
        }
    }
}
