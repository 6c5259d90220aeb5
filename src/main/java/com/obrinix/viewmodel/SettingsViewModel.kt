/*
 * Backs the settings screen: it holds a SettingsUiState in a StateFlow that the screen observes,
 * and every change goes through update with copy. On creation it reads the stored language code
 * and starts a subscription query whose result sets isProUser. Restore, sign-out and account
 * deletion run in screenModelScope, catch their exceptions and report through the snackbar. The
 * dialog and language-menu methods only change flags in the state.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.KmLog
import com.diamondedge.logging.logging
import com.obrinix.domain.UserSessionManager
import com.obrinix.repository.ProductRepository
import com.obrinix.ui.SnackbarManager
import com.obrinix.util.AppInfoProvider
import com.obrinix.util.Language
import com.obrinix.util.LanguageRepository
import com.russhwolf.settings.Settings
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val supabaseClient: SupabaseClient,
    private val userSessionManager: UserSessionManager,
    private val snackbarManager: SnackbarManager,
    private val languageRepository: LanguageRepository,
    private val settings: Settings,
    private val productRepository: ProductRepository,
    private val appInfoProvider: AppInfoProvider
) : ScreenModel {
    val log: KmLog = logging("SettingsViewModel")

    /**
     * Kept private so that only this class changes the state, while uiState gives the screen a
     * read-only view of the same flow.
     */
    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        // Runs synchronously before the coroutine is launched, so the language code is in the
        // state before the subscription result arrives.
        _uiState.update { it.copy(currentLanguageCode = languageRepository.getLanguageCode()) }
        screenModelScope.launch {
            fetchSubscriptionStatus()
        }
    }

    private suspend fun fetchSubscriptionStatus() {
        try {
            // Selects only the plan and status columns, which are the two fields the decoded
            // SubscriptionRow values are checked on below.
            val response = supabaseClient.postgrest["subscriptions"]
                .select(Columns.list("plan", "status"))
            val subscription = response.decodeList<SubscriptionRow>()
            // Pro only when some row has plan "Pro" with status "active" or "trialing". An empty
            // result gives false.
            val isPro = subscription.any { it.plan == "Pro" && (it.status == "active" || it.status == "trialing") }
            _uiState.update { it.copy(isProUser = isPro) }

        } catch (e: Exception) {
            log.e(e) { "Failed to fetch subscription status" }
            // Any failure, from the network or from decoding, resets the flag to false, so a
            // failed check never leaves an earlier Pro value in place.
            _uiState.update { it.copy(isProUser = false) }
        }
    }

    fun restorePurchases() {
        screenModelScope.launch {
            try {
                productRepository.restorePurchases()
                // The refresh that follows catches its own exceptions, so the catch below reports
                // only failures from the restore call or from sending this message.
                snackbarManager.sendMessage("Restore initiated. Refreshing status...")
                // Refresh the subscription status in the UI
                fetchSubscriptionStatus()
            } catch (e: Exception) {
                snackbarManager.sendMessage("Restore failed: ${e.message}")
            }
        }
    }

    fun signOut() {
        screenModelScope.launch {
            try {
                // Sign out from Supabase first: clearing the session leaves this screen and ends this scope
                supabaseClient.auth.signOut()

                // Clear the session in our app
                userSessionManager.clearSession()

            } catch (e: Exception) {
                // If the remote signOut throws, the local session is not cleared and only this
                // message reports it.
                snackbarManager.sendMessage("Error signing out: ${e.message}")
            }
        }
    }

    fun deleteAccount() {
        log.d { "Account deletion started" }
        screenModelScope.launch {
            try {
                // Deletes the user on the server
                supabaseClient.postgrest.rpc("delete_user")

                // Sent only after the rpc returns; if the rpc throws, none of the local clearing
                // below runs and only the error message is shown.
                snackbarManager.sendMessage("Account deleted successfully.")

                // Clear all local session data to log the user out completely
                userSessionManager.clearSession()
                supabaseClient.auth.signOut()
                // Runs only when every earlier step succeeded, since any exception jumps straight
                // to the catch.
                settings.putBoolean("onboarding_complete", false) // Reset onboarding

            } catch (e: Exception) {
                // Logged at debug level with the exception's string form, in addition to the
                // snackbar text.
                log.d { "Deletion error: exception: $e" }
                snackbarManager.sendMessage("Error deleting account: ${e.message}")
            }
        }
    }

    fun openDeleteDialog() {
        _uiState.update { it.copy(isDeleteConfirmDialogVisible = true) }
    }

    fun closeDeleteDialog() {
        // Neither dialog method starts deletion, and deleteAccount does not close the dialog
        // itself.
        _uiState.update { it.copy(isDeleteConfirmDialogVisible = false) }
    }

    // --- Language Logic ---
    fun onLanguageClicked() {
        _uiState.update { it.copy(isLanguageMenuExpanded = true) }
    }

    fun onDismissLanguageMenu() {
        _uiState.update { it.copy(isLanguageMenuExpanded = false) }
    }

    fun onLanguageSelected(language: Language) {
        languageRepository.setAndApplyLanguage(language)
        // The language is applied through the repository first, then the code is recorded; the
        // menu stays expanded until onDismissLanguageMenu is called.
        _uiState.update { it.copy(currentLanguageCode = language.code) }
    }

    // --- ACTIONS ---

    fun openSubscriptionManager() {
        // Delegates directly, with no state change and no exception handling here.
        appInfoProvider.openSubscriptionManager()
    }
}
