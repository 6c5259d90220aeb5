/*
 * Drives a paywall screen: on creation it loads the purchase options for one internal product id
 * and publishes them, with loading and purchasing flags, through a single read-only StateFlow. A
 * purchase passes the chosen option and the caller's Activity to the repository, and each result
 * or thrown exception becomes a snackbar message. Only a successful result invokes the caller's
 * callback. Both operations set their busy flag before launching work in the screen model's scope.
 */
package com.obrinix.viewmodel

import android.app.Activity

import com.diamondedge.logging.KmLog
import com.diamondedge.logging.logging
import com.obrinix.domain.PurchaseResult
import com.obrinix.model.PurchaseOption
import com.obrinix.repository.ProductRepository
import com.obrinix.ui.SnackbarManager

import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// --- Configuration ---
// Internal product ID whose purchase options are loaded.
private const val INTERNAL_PRODUCT_ID = "pro"

class PaywallViewModel(
    private val snackbarManager: SnackbarManager,
    private val productRepository: ProductRepository,
) : ScreenModel {
    val log: KmLog = logging("PaywallViewModel")

    private val _uiState =
        MutableStateFlow(
            PaywallUiState(),
        )
    val uiState: StateFlow<PaywallUiState> = _uiState.asStateFlow()

    init {
        loadPurchaseOptions()
    }

    fun loadPurchaseOptions() {
        _uiState.update { it.copy(isLoadingProducts = true) }
        screenModelScope.launch {
            try {
                // Yearly options are listed first
                val options =
                    productRepository
                        .getPurchaseOptions(INTERNAL_PRODUCT_ID)
                        .sortedByDescending { it.platformSpecificId.contains("yearly") }
                // The sort keys on a Boolean, and descending order puts true first, so yearly ids
                // lead; the sort is stable, so [monthly, yearly, weekly] becomes [yearly, monthly,
                // weekly].
                _uiState.update { it.copy(isLoadingProducts = false, products = options) }
            } catch (e: Exception) {
                log.e(e) { "Failed to load purchase options" }
                snackbarManager.sendMessage("Error: ${e.message}")
                // On failure the previously held product list is kept, and only the loading flag
                // is cleared.
                _uiState.update { it.copy(isLoadingProducts = false) }
            }
        }
    }

    fun purchase(
        option: PurchaseOption,
        context: Activity,
        onPurchaseSuccess: () -> Unit,
    ) {
        _uiState.update { it.copy(isPurchasing = true) }
        screenModelScope.launch {
            try {
                when (
                    val result =
                        productRepository
                            .purchase(option, context)
                ) {
                    is PurchaseResult.Success -> {
                        snackbarManager.sendMessage("Purchase successful! Your account is now Pro.")

                        // The callback runs inside the coroutine, before the finally block clears
                        // isPurchasing.
                        onPurchaseSuccess()
                    }
                    is PurchaseResult.UserCancelled -> snackbarManager.sendMessage("Purchase cancelled.")
                    is PurchaseResult.Pending -> snackbarManager.sendMessage("Purchase is pending approval.")
                    is PurchaseResult.Error -> snackbarManager.sendMessage("Error: ${result.message}")
                }
            } catch (e: Exception) {
                log.e(e) { "Purchase failed with exception" }
                snackbarManager.sendMessage("Error: ${e.message}")
            } finally {
                // Runs on every path, including success, each non-success result and a caught
                // exception, so the purchasing flag never stays set.
                _uiState.update { it.copy(isPurchasing = false) }
            }
        }
    }
}
