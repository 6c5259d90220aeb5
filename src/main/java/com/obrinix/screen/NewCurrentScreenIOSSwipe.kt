/*
 * Renders a navigator's top screen over the one below it and lets a horizontal drag move the top
 * one. An AnchoredDraggableState with anchors at 0 and the container width drives the top screen's
 * x offset, and a local SnapshotStateList holds the screens actually drawn, at most two. Three
 * effects tie these together, keyed on the width, on the navigator's last two items and on the
 * drag offset, and autoSwipeState disables dragging while it is set. syncScreens makes such a list
 * equal a source list.
 */
package com.obrinix.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import io.github.hristogochev.vortex.navigator.Navigator
import io.github.hristogochev.vortex.screen.Screen
import kotlin.math.roundToInt

/**
 * Shows the navigator's last screen. The screen below it is kept composed underneath, so that
 * dragging the top screen to the right edge pops it (iOS-style swipe back); pushes and pops slide.
 */
@Composable
fun NewCurrentScreenIOSSwipe(
    navigator: Navigator,
    content: @Composable (Screen) -> Unit = NewCurrentScreenIOSSwipeDefaults.screenContent,
) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Anchors are in pixels, so the width from the constraints is converted with the current
        // density.
        val maxWidthPx = with(LocalDensity.current) { maxWidth.toPx() }
        val anchors = DraggableAnchors {
            DismissValue.Start at 0f
            DismissValue.End at maxWidthPx
        }
        // Remembered without keys, so the state and its current drag position survive
        // recomposition; new anchors reach it through anchorsState and the width-keyed effect.
        val anchoredDraggableState = remember { AnchoredDraggableState(DismissValue.Start, anchors) }
        // The rememberUpdatedState holders let running effects read the latest anchors, width,
        // stack and event without being restarted.
        val anchorsState = rememberUpdatedState(anchors)
        val maxWidthPxState = rememberUpdatedState(maxWidthPx)
        val autoSwipeState = remember { mutableStateOf(false) }
        // With a single screen in the stack this yields one item, so nothing sits underneath and
        // dragging stays disabled.
        val last2NavigatorItems = navigator.items.takeLast(2)
        val last2NavigatorItemsState = rememberUpdatedState(last2NavigatorItems)
        val lastEventState = rememberUpdatedState(navigator.lastEvent)
        // Filled once from the first stack; later stack changes reach it only through the effects.
        val screens = remember { mutableStateListOf<Screen>().apply { addAll(last2NavigatorItems) } }

        // Restarts whenever the width changes, for example on rotation.
        LaunchedEffect(maxWidthPx) {
            UpdateAnchorsEffect(anchoredDraggableState, anchorsState)(this)
        }
        // Keyed on list equality, so any change to the top two screens restarts it.
        LaunchedEffect(last2NavigatorItems) {
            StackEventSwipeEffect(
                screens, anchoredDraggableState, lastEventState, autoSwipeState, last2NavigatorItemsState
            )(this)
        }
        val offset = anchoredDraggableState.offset
        // Restarts on every change of the drag offset, so it sees each position the top screen
        // passes through.
        LaunchedEffect(offset) {
            PopGestureEffect(screens, offset, navigator, maxWidthPxState, autoSwipeState)(this)
        }

        Box(
            Modifier.fillMaxSize().anchoredDraggable(
                anchoredDraggableState,
                Orientation.Horizontal,
                enabled = screens.size > 1 && !autoSwipeState.value
            )
        ) {
            screens.forEachIndexed { index, screen ->
                key(screen.key) {
                    // Only the upper of two screens moves with the drag.
                    val moves = screens.size > 1 && index == screens.lastIndex
                    Box(
                        Modifier.fillMaxSize()
                            .offset { IntOffset(if (moves) anchoredDraggableState.requireOffset().roundToInt() else 0, 0) }
                            .background(MaterialTheme.colorScheme.background)
                    ) {
                        navigator.SaveableScreen(screen, content)
                    }
                }
            }
        }
    }
}

/** Makes [state] hold the screens of [source], in its order. */
fun syncScreens(source: List<Screen>, state: SnapshotStateList<Screen>) {
    // Compares first, so an equal list is left untouched and triggers no state change; for
    // example, [A, B] against source [A, B] does nothing, while source [A, C] replaces the
    // contents.
    if (state.toList() != source) {
        state.clear()
        state.addAll(source)
    }
}
