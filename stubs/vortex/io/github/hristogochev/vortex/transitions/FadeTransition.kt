// Stand-in for the Vortex navigation library (io.github.hristogochev:vortex), which no registry serves.
// Written from the app's calls: only the members the app uses.
package io.github.hristogochev.vortex.transitions

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut

interface ScreenTransition {
    fun enter(): EnterTransition
    fun exit(): ExitTransition
}

object FadeTransition : ScreenTransition {
    override fun enter(): EnterTransition = fadeIn()
    override fun exit(): ExitTransition = fadeOut()
}
