package com.obrinix.screen.tab

import androidx.compose.runtime.Composable
import io.github.hristogochev.vortex.tab.Tab
import java.io.Serializable

/**
 * A single shared tab instance with index 4; HomeTab here uses 0.
 */
object AdminTab : Tab, Serializable {
    override val index: UShort = 4u
    @Composable
    override fun Content() {
        AdminTabContent()
    }
}
