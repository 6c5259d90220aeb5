package com.obrinix.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.diamondedge.logging.logging
import com.obrinix.domain.UserSessionManager
import com.russhwolf.settings.Settings
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.Email
import kotlinx.coroutines.launch

open class SignUpViewModel(
    val supabaseClient: SupabaseClient,
    private val settings: Settings,
    private val userSessionManager: UserSessionManager
) : ScreenModel {
    val log = logging("SignUpViewModel")

    val input_email = mutableStateOf("")
    val input_password = mutableStateOf("")
    val isLoading = mutableStateOf(false)

    val errorMessage = mutableStateOf("")
    val verificationEmailSent = mutableStateOf(false)

    fun onEmailChange(newEmail: String) { input_email.value = newEmail }
    fun onPasswordChange(newPassword: String) { input_password.value = newPassword }

    /**
     * Substring match on the raw text; only two phrases get specific advice, and everything else
     * gets the generic message.
     */
    protected fun categorizeErrorMessage(rawError: String): String {

        log.e { rawError }

        return when {
            rawError.contains("Invalid login credentials") ->
                "Incorrect password. Please try again or use the 'Forgot Password' link on the Sign In screen."
            rawError.contains("Email not confirmed") ->
                "This account already exists but has not been verified. Please check your inbox for the verification link."
            else -> "An unknown error occurred. Please try again."
        }
    }

    /**
     * Shared with SignInViewModel. Sets onboarding_complete only after a successful sign-in.
     */
    protected suspend fun signInWithEmail() {
        supabaseClient.auth.signInWith(Email) {
            email = input_email.value
            password = input_password.value
        }
        settings.putBoolean("onboarding_complete", true)
    }

    /**
     * Sign-in runs first; sign-up runs only when sign-in throws. A sign-up failure, or the
     * sign-in's own failure for an address that already has an account, reaches the outer catch.
     */
    fun attemptSignUp() {
        screenModelScope.launch {
            isLoading.value = true
            // Cleared so an earlier attempt's error does not linger.
            errorMessage.value = ""

            try {


                // Try signing in first; if that fails, register a new account instead.
                try {

                    // onboarding_complete is set only after a successful sign-in, not after sign-up.
                    signInWithEmail()


                } catch (signInEx: Exception) {
                    val user = supabaseClient.auth.signUpWith(Email) {
                        email = input_email.value
                        password = input_password.value
                    }
                    // An address that already has an account signs up as a user with no
                    // identities and gets no mail: the sign-in's error is the one to show.
                    if (user?.identities?.isEmpty() == true) throw signInEx
                    verificationEmailSent.value = true
                }
            } catch (e: Exception) {
                // A null message still yields a string, which matches neither phrase.
                val raw = e.message ?: "Sign up err: " + e.message?.take(150)
                errorMessage.value = categorizeErrorMessage(raw)
            } finally {
                // Runs on every path, so loading never stays on.
                isLoading.value = false
            }
        }
    }
}
