/*
 * Supplies a default composable lambda that draws any given Screen by calling its own Content.
 */
package com.obrinix.screen

import androidx.compose.runtime.Composable

import io.github.hristogochev.vortex.screen.Screen

internal object NewCurrentScreenIOSSwipeDefaults {
    /**
     * Default content of [NewCurrentScreenIOSSwipe].
     */
    val screenContent: @Composable (Screen) -> Unit = {
        it.Content()
    }
}
