package com.obrinix.screen

import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.gestures.snapTo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.github.hristogochev.vortex.screen.Screen
import io.github.hristogochev.vortex.stack.StackEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class StackEventSwipeEffect(
    private val screens: SnapshotStateList<Screen>,
    private val anchoredDraggableState: AnchoredDraggableState<DismissValue>,
    private val lastEventState: State<StackEvent>,
    private val autoSwipeState: MutableState<Boolean>,
    private val last2NavigatorItemsState: State<List<Screen>>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Push and Pop set autoSwipe to true, and PopGestureEffect clears it when the offset
        // reaches full width. This lets each branch suspend until that happens.
        when (lastEventState.value) {
            StackEvent.Push -> {
                autoSwipeState.value = true

                // Keep only the newest screen before snapping
                if (screens.size == 2) {
                    // With two screens, index 0 is the older one.
                    screens.removeAt(0)
                }

                // Snapped, not animated, so the pushed screen can be inserted without a visible
                // jump.
                anchoredDraggableState.snapTo(DismissValue.End)

                // While at the end, put the new screen after the current one
                syncScreens(listOf(screens.last(), last2NavigatorItemsState.value.last()), screens)

                // Wait until the auto swipe is cleared before animating back
                snapshotFlow { autoSwipeState.value }.first { !autoSwipeState.value }
                anchoredDraggableState.animateTo(
                    DismissValue.Start,
                    SpringSpec(stiffness = 200f)
                )

                // Re-syncs after the animation in case the navigator's last two items changed
                // while suspended.
                syncScreens(last2NavigatorItemsState.value, screens)
            }

            StackEvent.Replace -> {
                // Snap instantly
                val last = last2NavigatorItemsState.value.last()
                // Leaves exactly one screen, which PopGestureEffect treats as nothing to pop.
                screens.clear()
                screens.add(last)
                anchoredDraggableState.snapTo(DismissValue.Start)
            }

            StackEvent.Pop -> {
                // Set before animating so that reaching full width clears this flag instead of
                // calling navigator.popGesture().
                autoSwipeState.value = true

                // Put the screen being revealed before the current one
                syncScreens(listOf(last2NavigatorItemsState.value.last(), screens.last()), screens)

                anchoredDraggableState.animateTo(
                    DismissValue.End,
                    SpringSpec(stiffness = 200f)
                )

                // Stay at the end until the auto swipe is cleared
                snapshotFlow { autoSwipeState.value }.first { !autoSwipeState.value }
                anchoredDraggableState.snapTo(DismissValue.Start)

                // Make sure that we have the correct items in the screens list
                syncScreens(last2NavigatorItemsState.value, screens)
            }

            StackEvent.PopGesture -> {
                // The list is synced first, then the offset is reset without animation.
                syncScreens(last2NavigatorItemsState.value, screens)
                anchoredDraggableState.snapTo(DismissValue.Start)
            }

            StackEvent.Idle -> {
                // No transition runs here; the list only follows the navigator.
                syncScreens(last2NavigatorItemsState.value, screens)
            }
        }
    }
}
