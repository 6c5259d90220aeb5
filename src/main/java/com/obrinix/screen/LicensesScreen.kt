/*
 * Shows the app's list of third-party library licences. The list is parsed from a bundled JSON
 * resource and shown full-size inside a width-limited container centred on the screen.
 */
package com.obrinix.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.mikepenz.aboutlibraries.ui.compose.m3.LibrariesContainer
import com.mikepenz.aboutlibraries.ui.compose.produceLibraries
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.ui.ConstrainedWidthContainer
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable

object LicensesScreen : Screen, Serializable {
    @Composable
    override fun Content() {
        // The lambda reads the resource bytes and decodes them to text for produceLibraries to
        // parse. Delegating with by lets this screen recompose once the parsed list is ready.
        val libraries by produceLibraries {
            Res.readBytes("files/aboutlibraries.json").decodeToString()
        }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            ConstrainedWidthContainer {
                LibrariesContainer(libraries, Modifier.fillMaxSize())
            }
        }
    }
}
