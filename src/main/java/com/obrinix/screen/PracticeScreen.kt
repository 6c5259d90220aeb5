package com.obrinix.screen

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import com.obrinix.viewmodel.PracticeViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable
import org.koin.core.parameter.parametersOf

/**
 * Serializable so the navigator can save and restore this screen with its id. A null questionSetId
 * means the screen opens without a question set.
 */
data class PracticeScreen(val questionSetId: String?) : Screen, Serializable {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current
        // parametersOf hands questionSetId to the view model's Koin definition, so the id reaches
        // the view model when it is created.
        val viewModel: PracticeViewModel =
            koinScreenModel { parametersOf(questionSetId) }
        val uiState by viewModel.uiState.collectAsState()
        val userState by viewModel.userState.collectAsState()

        Surface {
            PracticeScreenContent(
                viewModel = viewModel,
                uiState = uiState,
                userState = userState,
                hasQuestionSet = questionSetId != null,
                navigator = navigator
            )
        }
    }
}
