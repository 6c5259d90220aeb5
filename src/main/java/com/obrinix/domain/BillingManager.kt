package com.obrinix.domain

import android.app.Activity
import com.obrinix.model.NativePurchase

interface BillingManager {
    fun initialize(onPurchaseFound: suspend (NativePurchase) -> Boolean)
    suspend fun getProducts(platformIds: Set<String>): List<ProductDetails>
    suspend fun purchase(platformId: String, context: Activity): Result<NativePurchase>
    suspend fun restorePurchases()
    suspend fun acknowledgePurchase(purchase: NativePurchase)
}
