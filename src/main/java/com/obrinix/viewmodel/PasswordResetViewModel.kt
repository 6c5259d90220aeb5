/*
 * Takes a new password typed twice as Compose state, checks it locally, then asks Supabase auth,
 * reached through the session manager's client, to change the user's password inside a
 * screen-model coroutine. Local failures only post a snackbar and return before any loading state
 * is set. A successful update posts a message, sets updateSuccess and broadcasts a reset event on
 * the EventBus. A thrown exception is turned into user text by categorizeErrorMessage.
 */
package com.obrinix.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.diamondedge.logging.KmLog
import com.diamondedge.logging.logging
import com.obrinix.domain.UserSessionManager
import com.obrinix.ui.SnackbarManager
import com.obrinix.util.AppEvent
import com.obrinix.util.EventBus
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.launch

class PasswordResetViewModel(
    val supabaseClient: SupabaseClient,
    private val snackbarManager: SnackbarManager,
    val userSessionManager: UserSessionManager
) : ScreenModel {

    val log: KmLog = logging("PasswordResetViewModel")

    val newPassword: MutableState<String> = mutableStateOf("")
    val confirmPassword: MutableState<String> = mutableStateOf("")
    val isLoading: MutableState<Boolean> = mutableStateOf(false)

    // Tracks whether the reset succeeded
    val updateSuccess: MutableState<Boolean> = mutableStateOf(false)

    override fun onDispose() {
        super.onDispose()
    }

    fun updatePassword() {

        // Equality is checked before length, so "abc" against "abd" reports a mismatch rather than
        // a short password.
        if (newPassword.value != confirmPassword.value) {
            screenModelScope.launch {
                snackbarManager.sendMessage("Passwords do not match")
            }
            return
        }

        // Length counts UTF-16 characters: seven are rejected and eight pass.
        if (newPassword.value.length < 8) {
            screenModelScope.launch {
                snackbarManager.sendMessage("Password is too short")
            }
            return
        }

        // Set before launching so the UI shows loading at once; the finally block clears it after
        // both success and failure.
        isLoading.value = true
        screenModelScope.launch {
            try {
                userSessionManager.supabaseClient.auth.updateUser {
                    // The value is read when the coroutine runs, not when updatePassword was
                    // called.
                    password = newPassword.value
                }
                snackbarManager.sendMessage("Password updated successfully!")
                // Only ever set to true here; nothing in this class resets it.
                updateSuccess.value = true

                // Notify other screens that the password was reset
                EventBus.post(AppEvent.PasswordResetSuccess)

            } catch (e: Exception) {
                // 1. Get the raw message
                val rawErrorMessage = e.message

                // 2. Categorize it
                val userFriendlyMessage = categorizeErrorMessage(rawErrorMessage)

                // 3. Display it
                snackbarManager.sendMessage(userFriendlyMessage)
            } finally {
                isLoading.value = false
            }
        }
    }

    /**
     * A null message returns generic text without logging; otherwise the raw text is logged and
     * the first matching substring in branch order decides the message.
     */
    private fun categorizeErrorMessage(rawError: String?): String {
        if (rawError == null) return "An unknown error occurred. Please try again."

        log.e { rawError }

        return when {

            // Weak password
            rawError.contains("weak_password") -> {
                "This password is too popular"
            }

            // Short Password
            rawError.contains("Password should be at least 8 characters") -> {
                "Your password is too short"
            }

            // Same Password
            rawError.contains("same_password") -> {
                "That's your actual password"
            }

            // Fallback
            else -> "Failed to reset password. Please try again."
        }
    }
}
