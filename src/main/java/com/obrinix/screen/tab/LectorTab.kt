package com.obrinix.screen.tab

import androidx.compose.runtime.Composable
import io.github.hristogochev.vortex.tab.Tab
import java.io.Serializable

object LectorTab : Tab, Serializable {
    /**
     * Index 3u follows LearnTab's 2u; keep each tab's index distinct.
     */
    override val index: UInt = 3u

    @Composable
    override fun Content() {
        LectorTabContent()
    }
}
