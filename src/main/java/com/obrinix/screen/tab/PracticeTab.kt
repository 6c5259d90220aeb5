/*
 * Defines a singleton tab whose content shows a PracticeScreen.
 */
package com.obrinix.screen.tab

import androidx.compose.runtime.Composable
import com.obrinix.screen.PracticeScreen
import io.github.hristogochev.vortex.tab.Tab
import java.io.Serializable

object PracticeTab : Tab, Serializable {
    /**
     * The u suffix makes index a UInt, not an Int.
     */
    override val index = 1u


    @Composable
    override fun Content() {
        // Builds a new PracticeScreen with a null argument each time Content runs.
        PracticeScreen(null).Content()
    }
}
