/*
 * Signs up with an email from the quiz's sign-up gate. A new address goes through to the mailed
 * confirmation link and the Dashboard. An existing account with a wrong password gets an error and
 * no mail.
 */
package com.obrinix.screen

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.supabase.Seed

class SignUpTest : GettingInTest() {
    @Test
    fun confirmingTheEmailedLinkSignsTheNewUserIn() {
        // nanoTime makes the address new on every run, so no account exists for it yet.
        val email = "new-${System.nanoTime()}@example.com"
        chooseCourse()
        swipeToGate()
        onTop("Continue with email").performClick()
        field("Email").performTextInput(email)
        field("Password").performTextInput("short")
        onTop("Sign up").assertIsNotEnabled()
        // performTextInput appends, so the password becomes short-enough, which enables Sign up.
        field("Password").performTextInput("-enough")
        onTop("Sign up").assertIsEnabled().performClick()
        waitForText("Check your email")
        openInApp(redirectOf(mailedLink(email, "Confirm Your Signup")))
        waitForDashboard()
    }

    @Test
    fun anExistingAccountWithAWrongPasswordIsToldSoAndSentNoMail() {
        chooseCourse()
        swipeToGate()
        onTop("Continue with email").performClick()
        field("Email").performTextInput(Seed.STUDENT_EMAIL)
        field("Password").performTextInput("not-the-password")
        onTop("Sign up").performClick()
        waitForText("Incorrect password", substring = true)
        assertTrue(compose.onAllNodesWithText("Check your email").fetchSemanticsNodes().isEmpty())
    }
}
