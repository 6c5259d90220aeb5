/*
 * Drives the signed-out onboarding quiz from the course choice to its sign-up gate and checks what
 * the gate offers, using the helpers inherited from GettingInTest. onTop takes the last matching
 * node because the screen below stays composed.
 */
package com.obrinix.screen

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Assert.assertEquals
import org.junit.Test

class OnboardingQuizTest : GettingInTest() {
    @Test
    fun checkedAnswersGiveTheResultAtTheSignUpGate() {
        chooseCourse()
        swipeUpFrom("Swipe up to begin")
        onTop("Inertia").performClick()
        onTop("Check").performClick()
        swipeUpFrom("What does Newton's first law describe?")
        onTop("20 m/s²").performClick()
        onTop("Check").performClick()
        swipeUpFrom("A net force of 10 N")
        // The wrong choice takes back the right one's point.
        waitForText("Starting from basics")
        waitForText("Continue with email")
    }

    @Test
    fun googleFromTheGateLandsOnTheDashboard() {
        chooseCourse()
        swipeToGate()
        onTop("Continue with Google").performClick()
        signInInBrowser()
        waitForDashboard()
    }

    @Test
    fun continueWithEmailOpensSignUp() {
        chooseCourse()
        swipeToGate()
        onTop("Continue with email").performClick()
        waitForText("Sign in instead")
    }

    @Test
    fun legalLinksOpenInTheBrowser() {
        chooseCourse()
        swipeToGate()
        // The legal sentence is found by substring, and its first and second children are the two
        // links. Each is clicked through its OnClick action. openedUrl takes each started browser
        // intent in turn, so the second check sees only the second link.
        val links = onTop("By signing up", substring = true)
        links.onChildAt(0).performSemanticsAction(SemanticsActions.OnClick)
        assertEquals("https://company.example/terms", openedUrl())
        links.onChildAt(1).performSemanticsAction(SemanticsActions.OnClick)
        assertEquals("https://company.example/privacy", openedUrl())
    }
}
