package com.obrinix.viewmodel

import com.obrinix.domain.UserSessionManager
import com.russhwolf.settings.Settings
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import kotlinx.coroutines.launch

/**
 * The email sign-in screen's model. Fields, input handlers and error texts are SignUpViewModel's;
 * only the sign-up fallback is left out.
 */
class SignInViewModel(
    supabaseClient: SupabaseClient,
    settings: Settings,
    userSessionManager: UserSessionManager
) : SignUpViewModel(supabaseClient, settings, userSessionManager) {

    fun signIn() {
        screenModelScope.launch {
            isLoading.value = true
            errorMessage.value = ""
            try {
                signInWithEmail()
            } catch (e: Exception) {
                errorMessage.value = categorizeErrorMessage(e.message ?: "")
            } finally {
                isLoading.value = false
            }
        }
    }
}
