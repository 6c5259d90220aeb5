package com.obrinix.screen

import androidx.compose.runtime.State
import com.diamondedge.logging.KmLog
import com.obrinix.model.CourseWithSchools
import com.obrinix.viewmodel.LaunchpadUiState
import io.github.hristogochev.vortex.navigator.Navigator

// Leaves the launchpad: the dashboard when signed in, otherwise the onboarding quiz
// (unless that quiz is already on the navigator's stack)
private suspend fun launchpadScreenLaunchBlock(
    log: KmLog,
    navigator: Navigator?,
    course: CourseWithSchools,
    uiState: State<LaunchpadUiState>
) {
    log.e { "1: Scope launched" }
    // Prevents pushing a second quiz if this block runs again. A null navigator falls through, and
    // then both navigation calls do nothing.
    if (navigator?.items?.any { it is OnboardingQuizScreen } == true) {
        log.e { "2A: returning" }
        return
    } else {
        log.e { "2B:  continuing" }
    }
    if (uiState.value.isAuthenticated) {
        log.e { "3: Is authenticated" }
        // replaceAll removes the launchpad, so back cannot return to it.
        navigator?.replaceAll(DashboardScreen)
        log.e { "4: Replaced with DashboardScreen" }
    } else {
        log.e { "5: About to push OnboardingQuizScreen" }
        navigator?.push(OnboardingQuizScreen(course.id))
        log.e { "6: OnboardingQuiz Pushed" }
    }
}
