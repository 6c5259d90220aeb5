/*
 * Checks that UserSessionManager.refreshUserData keeps the cached user state when the server can't
 * be reached. A client pointed at a port with nothing listening holds an imported session, and the
 * state flow starts with a cached profile, enrollment and course. After the refresh the state must
 * equal the cache with isOffline set, and nothing may have been written under the user_state_cache
 * settings key.
 */
package com.obrinix.domain

import com.obrinix.model.Course
import com.obrinix.model.Enrollment
import com.obrinix.model.Profile
import com.obrinix.model.UserState
import com.russhwolf.settings.PropertiesSettings
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.MemoryCodeVerifierCache
import io.github.jan.supabase.auth.MemorySessionManager
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.user.UserInfo
import io.github.jan.supabase.auth.user.UserSession
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Properties
import kotlin.time.ExperimentalTime

@RunWith(RobolectricTestRunner::class)
class UserSessionManagerOfflineTest {

    @OptIn(ExperimentalTime::class)
    @Test
    fun cachedStateStaysWhenServerIsUnreachable() = runBlocking {
        // Nothing listens on port 1, so every request fails as a network error.
        val client = createSupabaseClient("http://localhost:1", "anon-key") {
            // In-memory session storage, with no loading from storage, refresh or lifecycle hooks,
            // so the imported session is the only one and no background call runs.
            install(Auth) {
                sessionManager = MemorySessionManager()
                codeVerifierCache = MemoryCodeVerifierCache()
                autoLoadFromStorage = false
                alwaysAutoRefresh = false
                enableLifecycleCallbacks = false
            }
            install(Postgrest)
        }
        // Signs the client in as u1, the same user as the cached profile, with refresh off so the
        // token isn't renewed against the unreachable server.
        client.auth.importSession(
            UserSession("token", "refresh", expiresIn = 3600, tokenType = "bearer", user = UserInfo(aud = "authenticated", id = "u1")),
            autoRefresh = false
        )
        val cached = UserState(
            profile = Profile(userId = "u1", name = "Ann"),
            enrollments = listOf(Enrollment(userId = "u1", courseId = "c1")),
            enrolledCourses = listOf(Course(id = "c1", language = "cs", courseName = "Course"))
        )
        val userState = MutableStateFlow(cached)
        val settings = PropertiesSettings(Properties())

        UserSessionManager(client, userState, settings).refreshUserData()

        assertEquals(cached.copy(isOffline = true), userState.value)
        // A failed refresh leaves the settings cache unwritten.
        assertNull(settings.getStringOrNull("user_state_cache"))
    }
}
