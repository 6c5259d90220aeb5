package com.obrinix.screen.tab

import androidx.compose.runtime.Composable
import io.github.hristogochev.vortex.tab.Tab
import java.io.Serializable

/**
 * Index 2u; LectorTab uses 3u, so each tab has its own index.
 */
object LearnTab : Tab, Serializable {
    override val index: UInt = 2u

    @Composable
    override fun Content() {
        LearnTabContent()
    }
}
