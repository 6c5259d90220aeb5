package com.obrinix.screen.ComposableSingletons

import androidx.compose.runtime.Composable

import io.github.hristogochev.vortex.screen.Screen

/**
 * One shared lambda that simply draws whichever Screen it receives.
 */
internal object NewCurrentScreenIOSSwipeKt {
    /**
     * Lambda body of [NewCurrentScreen]'s Content composable.
     */
    val screenContentLambda: @Composable (Screen) -> Unit = {
        it.Content()
    }
}
