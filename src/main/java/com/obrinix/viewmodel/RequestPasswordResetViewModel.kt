/*
 * Sends a password reset email through the Supabase auth client for the address held in email,
 * exposing loading and sent flags as Compose state for the screen to observe.
 */
package com.obrinix.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.obrinix.ui.SnackbarManager

import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth

import kotlinx.coroutines.launch

class RequestPasswordResetViewModel(
    private val supabaseClient: SupabaseClient,
    private val snackbarManager: SnackbarManager,
) : ScreenModel {

    val email: MutableState<String> = mutableStateOf("")
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    val emailSent: MutableState<Boolean> = mutableStateOf(false)


    fun sendResetEmail() {
        // Set before launching so the screen shows loading at once; the finally block clears it on
        // success and failure alike.
        isLoading.value = true
        screenModelScope.launch {
            try {
                supabaseClient.auth.resetPasswordForEmail(
                    email.value,
                    "https://app.example/?a=recovery"
                )
                // Only reached when the request did not throw, so emailSent stays false after an
                // error.
                emailSent.value = true
                snackbarManager.sendMessage("Password reset link sent")
            } catch (e: Exception) {
                snackbarManager.sendMessage("Error: ${e.message}")
            } finally {
                isLoading.value = false
            }
        }
    }
}
