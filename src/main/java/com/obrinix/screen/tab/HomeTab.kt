package com.obrinix.screen.tab

import androidx.compose.runtime.Composable
import io.github.hristogochev.vortex.tab.Tab
import java.io.Serializable

/**
 * A single shared tab instance with index 0; AdminTab here uses 4.
 */
object HomeTab : Tab, Serializable {
    override val index: UShort = 0u

    @Composable
    override fun Content() {
        HomeTabContent()
    }
}
