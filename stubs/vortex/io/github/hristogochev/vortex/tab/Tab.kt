// Stand-in for the Vortex navigation library (io.github.hristogochev:vortex), which no registry serves.
// Written from the app's calls: only the members the app uses.
package io.github.hristogochev.vortex.tab

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import io.github.hristogochev.vortex.navigator.Navigator
import io.github.hristogochev.vortex.screen.Screen
import io.github.hristogochev.vortex.transitions.ScreenTransition

interface Tab : Screen {
    val index: UInt
}

/** Shows the navigator's last screen; a change animates with [enterTransition] in and [exitTransition] out. */
@Composable
fun CurrentTab(navigator: Navigator, enterTransition: ScreenTransition, exitTransition: ScreenTransition) {
    AnimatedContent(
        targetState = navigator.current,
        transitionSpec = { enterTransition.enter() togetherWith exitTransition.exit() },
        contentKey = { it.key },
    ) { navigator.SaveableScreen(it) }
}
