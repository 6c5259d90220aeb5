/*
 * Finishes a pop gesture when the drag offset reaches the full width; if an automatic swipe caused
 * that, it just clears the auto-swipe flag instead.
 */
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
    private val maxWidthPxState: State<Float>,
    private val autoSwipeState: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Don't trigger it when there is only one screen
        if (screens.size == 1) {
            return
        }

        // Requires exact equality, so an offset of 1079.5 against a 1080 width does nothing.
        if (offset == maxWidthPxState.value) {
            if (autoSwipeState.value) {
                autoSwipeState.value = false
            } else {
                navigator.popGesture()
            }
        }
    }
}
