package com.obrinix.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.obrinix.ui.ConstrainedWidthContainer
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable

/**
 * A single stateless instance. Serializable lets the navigator store it in its saved screen stack.
 */
object LaunchpadScreen : Screen, Serializable {
    @Composable
    override fun Content() {
        // The full-width Box centres the width-limited container horizontally on wide screens.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center,) {
            ConstrainedWidthContainer {
                Column(horizontalAlignment = Alignment.CenterHorizontally, ) {
                    SimpleSlideAnimation()
                    }
                }
            }
        }
    }
