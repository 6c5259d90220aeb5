/*
 * Paywall screen state, starting as loading with no products and no purchase.
 */
package com.obrinix.viewmodel

import com.obrinix.model.PurchaseOption

data class PaywallUiState(

    val isLoadingProducts: Boolean = true,
    val products: List<PurchaseOption> = emptyList(),
    val isPurchasing: Boolean = false

)
