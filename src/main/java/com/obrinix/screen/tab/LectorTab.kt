/*
 * Defines the lector tab: LectorTab shows LectorTabContent, a transparent scaffold with a centred
 * title bar over a scrollable column that holds a single button for opening the question editor.
 */
package com.obrinix.screen.tab

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.obrinix.screen.EditQuestionScreen
import com.obrinix.ui.theme.Padding
import com.obrinix.viewmodel.LectorViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.tab.Tab
import java.io.Serializable

object LectorTab : Tab, Serializable {
    /**
     * Index 3u follows HomeTab's 2u; keep each tab's index distinct.
     */
    override val index: UInt = 3u

    @Composable
    override fun Content() {
        LectorTabContent()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LectorTabContent() {
    val viewModel = koinScreenModel<LectorViewModel>()
    val navigator = LocalNavigator.current
    val scope = rememberCoroutineScope()
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Lectors tab") },
            )
        }
    ) { innerPaddings ->
        Column(
            Modifier.verticalScroll(rememberScrollState())
                .padding(innerPaddings).padding(Padding.small).fillMaxSize()
        ) {
            Button(
                onClick = remember(navigator) {{
                    // Pushes onto the parent navigator rather than the tab's own navigator,
                    // passing null to the editor from the new-question button; without a navigator
                    // or a parent, the click does nothing.
                    navigator?.parent?.push(EditQuestionScreen(null))
                }},
                content = { Text(text = "New question!") }
            )
        }
    }
}
