/*
 * Loads the signed-in user's profile, enrollments, subscription, courses and subjects from
 * Supabase into a shared MutableStateFlow<UserState>, then caches the result as JSON in Settings.
 * loadInitialUserData and refreshUserData both wrap fetchFullUserState and set a loading or
 * refreshing flag around it. On a network failure, loading rethrows while refreshing swallows, and
 * both leave isOffline set. clearSession removes the same cache key that a successful fetch
 * writes.
 */
package com.obrinix.domain

import com.diamondedge.logging.logging
import com.obrinix.model.Course
import com.obrinix.model.Profile
import com.obrinix.model.Role
import com.obrinix.model.Subject
import com.obrinix.model.UserState
import com.russhwolf.settings.Settings
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.exceptions.HttpRequestException
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Count
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class UserSessionManager(
    val supabaseClient: SupabaseClient,
    private val userStateFlow: MutableStateFlow<UserState>,
    private val settings: Settings
) {
    private val log = logging("UserSessionManager")

    suspend fun loadInitialUserData() {
        userStateFlow.update { it.copy(isLoading = true) }
        try {
            // The finally block clears isLoading on every path, including failures.
            fetchFullUserState()
        } catch (e: HttpRequestException) {
            userStateFlow.update { it.copy(isOffline = true) }
            throw e
        } catch (e: Exception) {
            log.e(e) { "loadInitialUserData failed" }
            throw e
        } finally {
            userStateFlow.update { it.copy(isLoading = false) }
        }
    }

    suspend fun refreshUserData() {
        userStateFlow.update { it.copy(isRefreshing = true) }
        try {
            fetchFullUserState()
        } catch (e: HttpRequestException) {
            // Only network errors are absorbed, so an offline refresh keeps the previous state
            // with isOffline set. Any other exception propagates after isRefreshing is cleared.
            handleDataFetchError(e)
        } finally {
            userStateFlow.update { it.copy(isRefreshing = false) }
        }
    }

    private suspend fun fetchFullUserState() {
        try {
            // A missing session throws here and passes through the catch below, so callers get an
            // IllegalStateException and no partial state.
            val userId = supabaseClient.auth.currentUserOrNull()?.id
                ?: throw IllegalStateException("User not authenticated. Cannot fetch user state.")

            // Profile, enrollments and subscription are loaded in parallel.
            val (profile, enrollments, activeSubscription) = coroutineScope {
                // Inside coroutineScope, a failure in any of the three calls cancels the others
                // and is rethrown at its await.
                val profileDeferred = async { fetchProfile(userId) }
                val enrollmentsDeferred = async { fetchEnrollments(userId) }
                val subscriptionDeferred = async { fetchSubscription(userId) }
                Triple(profileDeferred.await(), enrollmentsDeferred.await(), subscriptionDeferred.await())
            }

            var allCourses: List<Course> = emptyList()
            var allSubjects: List<Subject> = emptyList()

            // With no enrollments, courses and subjects stay empty lists and are never queried.
            if (enrollments.isNotEmpty()) {
                coroutineScope {
                    // Duplicate course ids are collapsed, so enrollments for courses [a, a, b]
                    // query only [a, b].
                    val courseIds = enrollments.map { it.courseId }.distinct()
                    // Courses and subjects (via course_subjects) are fetched in parallel. A failure
                    // reaches the catch below, so the cached state is not overwritten.
                    val courseResult = async { fetchCourses(courseIds) }
                    val subjectResult = async { fetchSubjects(this@UserSessionManager, courseIds) }

                    allCourses = courseResult.await()
                    allSubjects = subjectResult.await()
                }
            }

            // Every loaded field is written in one update. isOffline is cleared because the
            // network just answered.
            userStateFlow.update {
                it.copy(
                    profile = profile,
                    activeSubscription = activeSubscription,
                    enrollments = enrollments,
                    enrolledCourses = allCourses,
                    subjects = allSubjects,
                    isOffline = false
                )
            }

            log.i { "Successfully fetched user state from network. Saving to cache." }
            // This save operation does not modify the state, so it can be called directly.
            val stateToCache = userStateFlow.value.copy(isLoading = false, isRefreshing = false)
            settings.putString("user_state_cache", Json.encodeToString(stateToCache))

        } catch (e: Exception) {
            log.e(e) { "Failed to fetch full user state." }
            // Network failures flag isOffline before the rethrow. refreshUserData then
            // swallows them, while other exceptions still reach its caller.
            if (e is HttpRequestException) {
                handleDataFetchError(e)
            }
            throw e
        }
    }

    suspend fun ensureUserProfileExists() {
        val authUser = supabaseClient.auth.currentUserOrNull() ?: return
        val profileResponse = fetchProfile(authUser.id)

        if (profileResponse != null) {
            log.i { "Profile already exists for user ${authUser.id}." }
            return
        }

        // Takes the part of the email before '@' as the name, so "first.last@host" becomes "First
        // last" because only the first character is uppercased. Without an email the name is "New
        // User".
        val name = authUser.email?.substringBefore('@')?.replace(".", " ")
            ?.replaceFirstChar { c -> c.uppercase() } ?: "New User"

        val newProfile = Profile(userId = authUser.id, name = name, role = Role.STUDENT)
        supabaseClient.from("profiles").insert(newProfile)
    }

    suspend fun isUserSetupComplete(): Boolean {
        val userId = supabaseClient.auth.currentUserOrNull()?.id ?: return false
        val count = supabaseClient.from("enrollments")
            .select {
                filter { eq("user_id", userId) }
                count(Count.EXACT)
            }
            .countOrNull() ?: 0L
        return count > 0
    }

    suspend fun userAcknowledgeSubscription(subscriptionId: String) {
        // Without an active subscription, nothing happens and no backend call is made.
        val currentSubscription = userStateFlow.value.activeSubscription ?: return
        val acknowledgedSubscription = currentSubscription.copy(userAcknowledged = true)
        // The flag is set locally before the RPC and is not rolled back if the call fails.
        userStateFlow.update {
            it.copy(activeSubscription = acknowledgedSubscription)
        }
        try {
            supabaseClient.postgrest.rpc(
                function = "acknowledge_subscription",
                parameters = buildJsonObject { put("sub_id", subscriptionId) }
            )
        } catch (e: Exception) {
            log.e(e) { "Failed to acknowledge subscription on backend." }
            // Network failures are logged and dropped; other exceptions propagate.
            if (e !is HttpRequestException) throw e
        }
    }

    fun clearSession() {
        settings.remove("user_state_cache")
        // Replaces the whole state with a fresh UserState().
        userStateFlow.value = UserState()
    }

    /**
     * Both callers pass only HttpRequestException, so this sets isOffline to true. Any other
     * exception type would set it to false.
     */
    private fun handleDataFetchError(e: Exception) {
        val isNetworkError = e is HttpRequestException
        userStateFlow.update {
            it.copy(isOffline = isNetworkError)
        }
    }
}
