package com.obrinix.screen

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.obrinix.domain.Supabase
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.runBlocking
import org.junit.Test
import stubs.supabase.Seed

class PasswordResetTest : GettingInTest() {
    private fun openChangePassword() {
        waitForDashboard()
        // Home's settings button, the one button of the Dashboard without a label.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
                and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).onFirst().performClick()
        onTop("Change password").performClick()
        waitForText("Set new password")
    }

    /**
     * performTextReplacement overwrites what a field already holds, so the helper can be called
     * again on the same form. The confirmation defaults to the password, which gives matching
     * fields.
     */
    private fun enterNewPassword(password: String, confirmation: String = password) {
        field("New password").performTextReplacement(password)
        field("Confirm password").performTextReplacement(confirmation)
    }

    @Test
    fun resetRequestMailsTheLink() {
        val email = newAccount()
        openSignIn()
        onTop("Forgot password").performClick()
        field("Email").performTextInput(email)
        onTop("Request reset").performClick()
        waitForText("Email sent!")
        mailedLink(email, "Reset Your Password")
    }

    @Test
    fun invalidAddressIsRefused() {
        openSignIn()
        onTop("Forgot password").performClick()
        field("Email").performTextInput("not an address")
        // The malformed address keeps the button disabled, so no request is sent.
        onTop("Request reset").assertIsNotEnabled()
    }

    @Test
    fun emailedResetLinkSetsANewPasswordAndOpensTheDashboard() {
        val email = newAccount()
        // The reset mail is requested directly through the client, with the test's own redirect
        // address, instead of through the sign-in screen.
        runBlocking { Supabase.client.auth.resetPasswordForEmail(email, "https://app.example/?a=recovery") }
        openInApp(redirectOf(mailedLink(email, "Reset Your Password")))
        waitForText("Set new password")
        enterNewPassword("new-password-1")
        onTop("Set new password").performClick()
        waitForText("Password updated successfully!")
        waitForDashboard()
    }

    @Test
    fun passwordIsChangedFromSettings() {
        signIn(newAccount())
        openChangePassword()
        enterNewPassword("new-password-2")
        onTop("Set new password").performClick()
        waitForText("Password updated successfully!")
        waitForDashboard()
    }

    @Test
    fun shortOrMismatchedNewPasswordIsRefused() {
        signIn(Seed.STUDENT_EMAIL)
        openChangePassword()
        enterNewPassword("short")
        waitForText("Too short.")
        onTop("Set new password").assertIsNotEnabled()
        // The second call replaces both fields, so only the mismatch is left to be refused.
        enterNewPassword("long-enough-1", "long-enough-2")
        waitForText("(does not match)")
        onTop("Set new password").assertIsNotEnabled()
    }
}
