/*
 * Turns Supabase session changes, deep links and event-bus messages into one navigation target
 * that screens observe. A collector on the session status picks the target after a profile check
 * and falls back to the cached user state when that check throws. Deep links carry a code that is
 * exchanged for a session, and importing it feeds that same collector. A recovery link sets
 * PasswordReset, which the collector leaves in place until a reset-success event or a later status
 * change replaces it.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.KmLog
import com.diamondedge.logging.logging
import com.obrinix.domain.UserSessionManager
import com.obrinix.model.UserState
import com.obrinix.ui.SnackbarManager
import com.obrinix.util.AppEvent
import com.obrinix.util.EventBus
import com.russhwolf.settings.Settings
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.status.SessionStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/**
 * userState is read only as a cache, when the online profile check fails.
 */
class AuthViewModel(
    val supabaseClient: SupabaseClient,
    val settings: Settings,
    val userSessionManager: UserSessionManager,
    internal val snackbarManager: SnackbarManager,
    private val userState: StateFlow<UserState>
) : ScreenModel {

    val log: KmLog = logging("AuthViewModel")

    /**
     * Starts as Uninitialized until a session status or another call sets a target; only this
     * class writes it, because the mutable flow is private.
     */
    private val _navigationTarget = MutableStateFlow<NavigationTarget>(NavigationTarget.Uninitialized)
    val navigationTarget: StateFlow<NavigationTarget> = _navigationTarget.asStateFlow()

    /**
     * True from the call to handleDeepLink until its coroutine ends, whether it succeeds, returns
     * early or throws.
     */
    private var isHandlingDeepLink = false

    init {
        try {
            screenModelScope.launch{
                supabaseClient.auth.sessionStatus.collect { status ->
                    when (status) {
                        is SessionStatus.Authenticated -> {
                            log.e { "Session status authenticated!" }
                            screenModelScope.launch{settings.putBoolean("onboarding_complete", true)}
                            // An existing PasswordReset target keeps the user on the reset screen,
                            // so this update neither checks the profile nor navigates.
                            if (navigationTarget.value is NavigationTarget.PasswordReset) {
                                return@collect // Skip default navigation logic
                            }

                            try {
                                userSessionManager.ensureUserProfileExists()
                                // A reset link sets PasswordReset while the profile check runs.
                                if (navigationTarget.value !is NavigationTarget.PasswordReset) {
                                    _navigationTarget.value = NavigationTarget.MainApp
                                }
                            } catch (e: Exception) {
                                // Online check failed, check if user was previously set up (e.g., offline launch)
                                log.w { "Online user setup check failed, likely offline. Checking cache. Error: $e" }
                                
                                // Check cache to see if user had a profile previously
                                val currentUserState = userState.value
                                
                                // With a cached profile and at least one enrollment, setup counts
                                // as finished.
                                if (currentUserState.profile != null && currentUserState.enrollments.isNotEmpty()) {
                                     _navigationTarget.value = NavigationTarget.MainApp
                                } else if (currentUserState.profile != null) {
                                     // Profile exists but enrollment data missing? Go to Setup.
                                     _navigationTarget.value = NavigationTarget.SetupFlow
                                } else {
                                     // No profile in cache
                                     _navigationTarget.value = NavigationTarget.AuthFlow
                                }
                            }
                        }
                        is SessionStatus.NotAuthenticated -> {
                            // A signed-out status replaces any target, PasswordReset included.
                            _navigationTarget.value = NavigationTarget.Launchpad
                        }
                        else ->  return@collect
                    }
                }
            }

            // Runs for the lifetime of the screen model and sets MainApp over whatever target is
            // current.
            screenModelScope.launch{
                EventBus.events
                    .filterIsInstance<AppEvent.PasswordResetSuccess>()
                    .collect {
                        _navigationTarget.value = NavigationTarget.MainApp
                        log.e { "PasswordResetSuccess event received. Navigating to MainApp. ${navigationTarget.value}" }
                    }
            }
        } catch (e: Exception) {
            log.e { "$e" }
            screenModelScope.launch { snackbarManager.sendMessage("AuthViewModel: $e") }
        }

    }

    override fun onDispose() {
        super.onDispose()
    }

    // --- Deep Link Handlers ---
    fun extractUrlParams(url: String): Map<String, String> {
        return url.substringAfter("?", "")
            .split("&")
            .filter { "=" in it }
            .associate { val (k,v) = it.split("=", limit=2); k to v }
    }

    fun handleDeepLink(url: String) {
        isHandlingDeepLink = true
        screenModelScope.launch {
            try {
                val code = extractUrlParams(url)["code"]
                log.e { "Code could be null" }
                // Without a code, the coroutine ends after the message, so no session is imported
                // and the recovery check is skipped.
                if (code == null) {
                    log.d { "No code in link: $url" }
                    snackbarManager.sendMessage("No code in link")
                    return@launch
                } else {
                    log.e { "Code received" }
                    // Importing the session moves the status to authenticated, which wakes the
                    // collector started in init.
                    val session = supabaseClient.auth.exchangeCodeForSession(code, true)
                    supabaseClient.auth.importSession(session)
                    log.e { "Session imported" }
                }

                // This matches "recovery" anywhere in the URL. The collector may already be
                // running its profile check, and its guard then keeps it from overwriting this
                // target.
                if (url.contains("recovery")) {
                    log.d { "Password reset link detected. Setting navigation target." }
                    _navigationTarget.value = NavigationTarget.PasswordReset
                }
            } catch (e: Exception) {
                // A missing stored code verifier means the exchange cannot complete on this
                // device, so this case gets its own message.
                if (e.message?.contains("No code verifier stored") == true) {
                    snackbarManager.sendMessage("Security link requested on different device. Couldn't authenticate the request here.")
                } else {
                    snackbarManager.sendMessage("Failed to open link: ${e.message}")
                    log.e { "Deep link handling exception: $e" }
                }
            } finally {
                isHandlingDeepLink = false
            }
        }
    }

    fun onNavigationEventHandled() {
        screenModelScope.launch { // Ensure this runs in the coroutine scope
            // A finished setup leads to MainApp, otherwise the target is SetupFlow.
            if (userSessionManager.isUserSetupComplete()) {
                _navigationTarget.value = NavigationTarget.MainApp
            } else {
                _navigationTarget.value = NavigationTarget.SetupFlow
            }
        }
    }

    private fun categorizeErrorMessage(rawError: String): String {
        log.e{ rawError }
        return when {
           // The match ignores case, and any other text becomes the generic failure message.
           rawError.contains("over_email_send_rate_limit", ignoreCase = true) -> "Over email send rate limit"

            else -> "Request failed"
        }
    }
}
