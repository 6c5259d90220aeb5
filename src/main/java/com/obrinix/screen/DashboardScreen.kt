package com.obrinix.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Scaffold
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.diamondedge.logging.logging
import com.obrinix.dialog.ProActiveDialog
import com.obrinix.dialog.ProTrialingDialog
import com.obrinix.model.Role
import com.obrinix.model.SubscriptionStatus
import com.obrinix.screen.tab.AdminTab
import com.obrinix.screen.tab.HomeTab
import com.obrinix.screen.tab.LearnTab
import com.obrinix.screen.tab.LectorTab
import com.obrinix.screen.tab.PracticeTab
import com.obrinix.ui.suiteTabItem
import com.obrinix.viewmodel.DashboardViewModel

import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.navigator.Navigator
import io.github.hristogochev.vortex.screen.Screen
import io.github.hristogochev.vortex.tab.CurrentTab
import io.github.hristogochev.vortex.transitions.FadeTransition

import java.io.Serializable

// noinspection SerializableObjectVsSerializableCompanionOfClass
object DashboardScreen : Screen, Serializable {

    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    @Composable
    override fun Content() {
        logging("DashboardScreen")
        val viewModel = koinScreenModel<DashboardViewModel>()
        val userState by viewModel.userState.collectAsState()

        val navigator = LocalNavigator.current

        // Without enrolled courses (and no course waiting to be joined) the user belongs on the launchpad.
        LaunchedEffect(userState.enrolledCourses, userState.isLoading, userState.isRefreshing) {
            // Reruns when enrolledCourses or a loading flag changes, and decides only once a load or
            // refresh is over (a started trial clears pendingCourseId just before its refresh).
            // pendingCourseId is read at that moment, so a later change to it alone does not
            // retrigger the check.
            if (!userState.isLoading && !userState.isRefreshing && userState.enrolledCourses.isEmpty() && viewModel.pendingCourseId == null) {
                // replaceAll drops the back stack, so Back cannot return to the dashboard. With no
                // navigator, nothing happens.
                navigator?.replaceAll(LaunchpadScreen)
            }
        }

        // Subscription status whose confirmation dialog is still to be shown, if any.
        val pendingSubStatus by viewModel.acknowledgeSubscriptionModal.collectAsState()

        val profile = userState.profile
        if (profile != null) {
            // Nested navigator starting on HomeTab. Tab switches stay inside it and never touch
            // the outer stack.
            Navigator(HomeTab) { navigator ->
                NavigationSuiteScaffold(
                    navigationSuiteItems = {
                        suiteTabItem(LearnTab, navigator) // Left
                        suiteTabItem(PracticeTab, navigator) // Center
                        suiteTabItem(HomeTab, navigator) // Right

                        if (profile.role == Role.TEACHER || profile.role == Role.ADMIN) {
                            // Teachers and admins get this tab. Admins also get AdminTab below.
                            suiteTabItem(LectorTab, navigator)
                        }
                        if (profile.role == Role.ADMIN) {
                            // Admins only.
                            suiteTabItem(AdminTab, navigator)
                        }
                    },
                ) {
                    Scaffold { _ ->
                        // Cross-fade between tabs instead of horizontal slide.
                        CurrentTab(navigator, FadeTransition, FadeTransition)
                    }
                }
            }

        } else {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularWavyProgressIndicator()
            }
        }
        // Sits outside the profile check, so a pending dialog shows even while the spinner is up.
        when (pendingSubStatus) {
            // Both dialogs clear the pending status through the same dismiss call. Any other
            // status shows no dialog.
            SubscriptionStatus.trialing -> ProTrialingDialog(
                onDismiss = { viewModel.dismissTrialSuccessModal() }
            )
            SubscriptionStatus.active -> ProActiveDialog(
                onDismiss = { viewModel.dismissTrialSuccessModal() }
            )
            else -> Unit   // any other status — show nothing
        }
    }
}
