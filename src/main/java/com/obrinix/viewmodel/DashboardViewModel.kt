/*
 * Drives the dashboard screen: on creation it loads the user's data, then starts a trial for any
 * course saved in settings during onboarding, then watches the user state for an active
 * subscription the user has not yet acknowledged. The user state flow is injected, so it is shared
 * with whatever else holds that MutableStateFlow, and session refreshes reach this model through
 * it. An unacknowledged subscription raises a modal; dismissing the modal clears it and records
 * the acknowledgement through the session manager. Failures are reported through the snackbar and
 * the log.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.logging
import com.obrinix.domain.BillingManager
import com.obrinix.domain.UserSessionManager
import com.obrinix.model.SubscriptionStatus
import com.obrinix.model.UserState
import com.obrinix.repository.EnrollmentRepository
import com.obrinix.ui.SnackbarManager
import com.russhwolf.settings.Settings

import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.exceptions.HttpRequestException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val userSessionManager: UserSessionManager,
    private val supabaseClient: SupabaseClient,
    private val _userState: MutableStateFlow<UserState>,
    internal val snackbarManager: SnackbarManager,
    private val enrollmentRepository: EnrollmentRepository,
    private val settings: Settings,
    private val billingManager: BillingManager
) : ScreenModel {

    /**
     * Status of the subscription waiting for acknowledgement; null means no modal is shown.
     */
    private val _acknowledgeSubscriptionModal = MutableStateFlow<SubscriptionStatus?>(null)
    val acknowledgeSubscriptionModal: StateFlow<SubscriptionStatus?> = _acknowledgeSubscriptionModal.asStateFlow()

    val userState: StateFlow<UserState> = _userState

    /**
     * Read from settings on every access rather than cached, so it reflects removals made after a
     * trial is handled.
     */
    internal val pendingCourseId: String?
        get() = settings.getStringOrNull("onboarding_selected_course_id")

    val log = logging("DashboardViewModel")

    init {
        screenModelScope.launch {
            try {
                userSessionManager.loadInitialUserData()
                // The trial check runs in its own coroutine and returns at once, so collection of
                // the user state starts without waiting for enrollment.
                checkForPendingTrial()

                // Reactive Subscription Check
                userState.collect { state ->
                    val activeSub = state.activeSubscription
                    if (activeSub != null) {
                        // The collector only raises the modal and never clears it; clearing
                        // happens in dismissTrialSuccessModal.
                        if(!activeSub.userAcknowledged) {
                            _acknowledgeSubscriptionModal.value = activeSub.status
                        }
                    }
                }

            } catch (e: Exception) {
                log.e(e) { "DashboardViewModel: Failed to load user data." }
                snackbarManager.sendMessage("Error loading your data: ${e.message}")
            }
            _userState.update { it.copy(isLoading = false) }
        }
    }

    override fun onDispose() {
        super.onDispose()
    }

    private fun checkForPendingTrial() {
        screenModelScope.launch {
            // With no saved course id there is no pending trial to start.
            val courseId = pendingCourseId ?: return@launch
            val result = enrollmentRepository.startTrial(courseId)
            result.onSuccess {
                // Removing the key after success stops the trial from being started again the next
                // time this model is created.
                settings.remove("onboarding_selected_course_id")
                // The refresh updates the user state, which lets the collector show the modal for
                // the new subscription.
                userSessionManager.refreshUserData()
            }
                  .onFailure { e ->
                      if (e is HttpRequestException) return@launch
                      val msg = e.message ?: ""
                      // A duplicate-key database error means the enrollment already exists, so the
                      // key is dropped without telling the user.
                      if (msg.contains("duplicate key value violates unique constraint")) {
                          settings.remove("onboarding_selected_course_id")
                      } else {
                          snackbarManager.sendMessage("Enrollment error: ${e.message?.take(100)})")
                          log.e { "Error enrolling $courseId: $e" }
                      }
                  }
        }
    }

    fun dismissTrialSuccessModal() {
        // The modal is cleared before the server call, so it closes whether or not syncing
        // succeeds.
        _acknowledgeSubscriptionModal.value = null

        screenModelScope.launch {
            val currentSub = userState.value.activeSubscription ?: return@launch
            // Skips the call when there is no subscription or it is already acknowledged.
            if (currentSub.userAcknowledged) return@launch

            try {
                userSessionManager.userAcknowledgeSubscription(currentSub.id)
            } catch (e: Exception) {
                // The failure is only reported, so the collector can raise the modal again on a
                // later state update.
                snackbarManager.sendMessage("Couldn't sync - ${e.message}")
            }
        }
    }

}
