/*
 * Shows a full-screen waiting view: a wavy circular progress indicator with the logo and text
 * under it at the bottom.
 */
package com.obrinix.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obrinix.util.LogoWithText
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable

object LoadingScreen : Screen, Serializable {
    /**
     * The opt-in is required because CircularWavyProgressIndicator belongs to the experimental
     * Material 3 expressive API.
     */
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The two equal-weight spacers share the height left over after the indicator and
            // logo. This puts the indicator midway between the top and the logo, not at the exact
            // screen centre.
            Spacer(Modifier.weight(1f))
            CircularWavyProgressIndicator()
            Spacer(Modifier.weight(1f))
            // With the 30dp bottom padding, the logo sits above the bottom edge.
            LogoWithText(
                Modifier.fillMaxWidth().padding(bottom = 30.dp)
            )
        }
    }
}
