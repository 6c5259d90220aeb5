/*
 * Screen model behind a profile-completion form. The UI writes name and avatar through
 * onNameChange and onAvatarSelected, then calls completeProfile and watches isLoading,
 * errorMessage and isProfileCompleted as Compose state. completeProfile upserts a student row for
 * the signed-in user into the profiles table. It caches the returned Profile as JSON under
 * "profile" in settings and merges it into the injected user-state flow. Because that flow is
 * passed in, anyone holding the same flow sees the new profile.
 */
package com.obrinix.viewmodel

import androidx.compose.runtime.mutableStateOf

import com.diamondedge.logging.logging
import com.obrinix.model.Profile
import com.obrinix.model.UserState
import com.russhwolf.settings.Settings

import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json


class CompleteProfileViewModel(
    private val supabaseClient: SupabaseClient,
    private val settings: Settings,
    private val _userState: MutableStateFlow<UserState?>
) : ScreenModel {
    val log = logging("CompleteProfileViewModel")
    
    /**
     * An empty avatar URL is sent to the server as null, not as an empty string.
     */
    val input_name = mutableStateOf("")
    val input_avatarUrl = mutableStateOf("")
    /**
     * Set true for the whole request and reset in finally, so it also clears after early returns
     * and exceptions.
     */
    val isLoading = mutableStateOf(false)
    /**
     * Empty means no error. It is cleared at the start of each attempt.
     */
    val errorMessage = mutableStateOf("")
    /**
     * Becomes true only after the profile has been cached and pushed into the user state.
     */
    val isProfileCompleted = mutableStateOf(false)

    fun onNameChange(newName: String) {
        input_name.value = newName
    }

    fun onAvatarSelected(newAvatarUrl: String) {
        input_avatarUrl.value = newAvatarUrl
    }

    /**
     * Any message containing validation_failed, ignoring case, gets the field-check hint.
     * Everything else, including an empty message, gets the generic text.
     */
    private fun categorizeErrorMessage(rawError: String): String {
        val log = logging("COMPLETE PROFILE")
        log.i { rawError }
        return when {
            rawError.contains("validation_failed", ignoreCase = true) ->
                "Please check that all fields are filled in correctly."
            else -> "Profile creation failed"
        }
    }

    fun completeProfile() {
        // Runs in screenModelScope, so the request is tied to this screen model's lifetime.
        screenModelScope.launch {
            isLoading.value = true
            errorMessage.value = ""

            try {
                val userId = supabaseClient.auth.currentSessionOrNull()?.user?.id
                // With no active session, nothing is sent. The finally block still turns isLoading
                // off.
                if (userId == null) {
                    errorMessage.value = "User information is missing. Please sign in again."
                    return@launch
                }

                // select() makes the upsert return the written rows. They are decoded as a list,
                // and only the first Profile is used. The role is always "student".
                val profile = supabaseClient.from("profiles").upsert(
                    mapOf(
                        "user_id" to userId,
                        "name" to input_name.value,
                        "avatar_url" to input_avatarUrl.value.ifEmpty { null },
                        "role" to "student"
                    )
                ) { select() }.decodeAs<List<Profile>>().firstOrNull()

                if (profile == null) {
                    errorMessage.value = "Profile creation failed on the server."
                    return@launch
                }

                settings.putString("profile", Json.encodeToString(profile))
                // With no existing state, the profile is placed on a default UserState().
                // Otherwise only the profile field is replaced.
                _userState.update { old ->
                    (old ?: UserState()).copy(profile = profile)
                }

                isProfileCompleted.value = true
            } catch (e: Exception) {
                log.e { e.toString() }
                // A null exception message is passed as empty, which yields "Profile creation
                // failed".
                errorMessage.value = categorizeErrorMessage(e.message ?: "")
            } finally {
                isLoading.value = false
            }
        }
    }
}
