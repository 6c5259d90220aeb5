/*
 * Covers the launch screen. Signed-out users see the course list and reach the onboarding quiz
 * from a course, and a signed-in user gets the dashboard. LaunchpadRetryTest stops the server
 * first, so the course load fails and Retry must recover once the server is back.
 */
package com.obrinix.screen

import androidx.compose.ui.test.performClick
import com.obrinix.AppTest
import com.obrinix.TestBackend
import org.junit.Test
import stubs.supabase.Seed

class LaunchpadTest : AppTest() {
    @Test
    fun newUserSeesTheCoursesOnTheLaunchpad() {
        waitForText("Pick your course to start.")
        waitForText("Physics Foundations")
    }

    @Test
    fun signedInUserLandsOnTheDashboard() {
        signIn(Seed.STUDENT_EMAIL)
        waitForText("Learn")
        waitForText("Practice")
    }

    @Test
    fun choosingACourseSignedOutOpensTheOnboardingQuiz() {
        waitForText("London Science Academy").performClick()
        waitForText("Let's find out where to start")
    }
}

class LaunchpadRetryTest : AppTest() {
    init { TestBackend.server.stop() }

    @Test
    fun retryLoadsTheCoursesAfterAFailedLoad() {
        waitForText("Retry")
        TestBackend.server.start()
        waitForText("Retry").performClick()
        waitForText("Physics Foundations")
    }
}
