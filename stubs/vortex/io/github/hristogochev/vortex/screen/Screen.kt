// Stand-in for the Vortex navigation library (io.github.hristogochev:vortex), which no registry serves.
// Written from the app's calls: only the members the app uses.
package io.github.hristogochev.vortex.screen

import androidx.compose.runtime.Composable

interface Screen {
    /** Keys the screen's saved UI state and its screen models; equal screens share a key. */
    val key: String get() = "${this::class.qualifiedName}:${hashCode()}"

    @Composable
    fun Content()
}
