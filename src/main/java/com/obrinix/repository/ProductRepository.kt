/*
 * Declares suspending operations to list purchase options for an internal product ID, buy one
 * option using an Activity, and restore earlier purchases.
 */
package com.obrinix.repository

import android.app.Activity
import com.obrinix.domain.PurchaseResult
import com.obrinix.model.PurchaseOption

interface ProductRepository {
    suspend fun getPurchaseOptions(internalProductId: String): List<PurchaseOption>
    suspend fun purchase(option: PurchaseOption, context: Activity): PurchaseResult
    suspend fun restorePurchases()
}
