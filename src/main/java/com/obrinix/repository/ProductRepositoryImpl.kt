/*
 * Lists purchasable options for an internal product ID and runs purchases through the platform
 * billing manager. A product config map is fetched from a Supabase edge function and cached after
 * the first success; each offering holds Google, Apple and Stripe store IDs, and the current
 * platform decides which of these is used. Purchases from purchase() and purchases handed to the
 * callback registered in init both go through verifyAndAcknowledge, which checks the receipt with
 * the server before acknowledging it.
 */
package com.obrinix.repository

import android.app.Activity
import com.obrinix.PlatformType
import com.obrinix.currentPlatform
import com.obrinix.domain.BillingManager
import com.obrinix.domain.BillingServerApi
import com.obrinix.domain.PurchaseResult
import com.obrinix.model.NativePurchase
import com.obrinix.model.PurchaseOption
import com.obrinix.model.PurchasePlatform
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.functions.functions
import io.ktor.client.call.body
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class ProductRepositoryImpl(
    private val billingManager: BillingManager,
    private val serverApi: BillingServerApi,
    private val supabaseClient: SupabaseClient
) : ProductRepository {

    private val scope = CoroutineScope(SupervisorJob())
    /**
     * Null means no config has been loaded yet; a failed fetch leaves it null, so the next call
     * tries again.
     */
    private var productConfigCache: Map<String, List<ProductOffering>>? = null

    init {
        // Purchases the billing manager passes to this callback are checked and acknowledged the
        // same way as those completed through purchase().
        billingManager.initialize { purchase ->
            verifyAndAcknowledge(purchase)
        }
    }

    private suspend fun getProductConfig(): Map<String, List<ProductOffering>> {
        if (productConfigCache != null) return productConfigCache!!

        return try {
            val response = supabaseClient.functions.invoke("get-product-config")
            val map = response.body<Map<String, List<ProductOffering>>>()
            productConfigCache = map
            map
        } catch (e: Exception) {
            println("Error fetching product config: ${e.message}")
            // The empty map is not cached, so until a fetch succeeds every product yields no
            // options.
            emptyMap()
        }
    }

    override suspend fun getPurchaseOptions(internalProductId: String): List<PurchaseOption> {
        val config = getProductConfig()
        val offerings = config[internalProductId] ?: return emptyList()
        
        // Find the correct store ID
        val storeIds = offerings.mapNotNull { offering ->
            when (currentPlatform) {
                PlatformType.Android -> offering.keys.google
                PlatformType.Ios -> offering.keys.apple
                // Other also picks Stripe IDs here, but it does not match the Web/Desktop check
                // below, so it continues to the native product lookup with those IDs.
                PlatformType.Web, PlatformType.Desktop, PlatformType.Other -> offering.keys.stripe
            }
        }

        // This is empty when no offering has a key for the current platform.
        if (storeIds.isEmpty()) return emptyList()

        // Special logic for Stripe (Web/Desktop)
        if (currentPlatform == PlatformType.Web || currentPlatform == PlatformType.Desktop) {
            // Options are built from config alone, with no price; duration "yearly" gives the name
            // "Yearly", a missing duration gives "Pro", and any duration other than "yearly", null
            // included, is described as billed monthly.
            return offerings.mapNotNull { offering ->
                val stripeId = offering.keys.stripe ?: return@mapNotNull null
                PurchaseOption(
                    platformSpecificId = stripeId,
                    name = offering.duration?.replaceFirstChar { it.titlecase() } ?: "Pro",
                    description = if (offering.duration == "yearly") "Billed annually" else "Billed monthly",
                    formattedPrice = null
                )
            }
        }

        // Standard logic for native billing (Android/iOS)
        val products = billingManager.getProducts(storeIds.toSet())
        // Only products returned by the billing manager appear here, so a store ID it does not
        // recognise is dropped.
        return products.map { product ->
            PurchaseOption(
                platformSpecificId = product.id,
                name = product.name,
                description = product.description,
                formattedPrice = product.formattedPrice
            )
        }
    }

    override suspend fun purchase(option: PurchaseOption, context: Activity): PurchaseResult {
        val purchaseResult = billingManager.purchase(option.platformSpecificId, context)
        
        return if (purchaseResult.isSuccess) {
            val purchase = purchaseResult.getOrThrow()
            // A result of false, including one caused by a thrown error, yields Error, and that
            // purchase is left unacknowledged.
            val isValid = verifyAndAcknowledge(purchase)
            if (isValid) {
                PurchaseResult.Success
            } else {
                PurchaseResult.Error("Failed to verify purchase.")
            }
        } else {
            val ex = purchaseResult.exceptionOrNull()
            // This is java.util.concurrent's CancellationException, which is treated as the user
            // backing out; any other failure reports its message or "Purchase failed".
            if (ex is CancellationException) {
                PurchaseResult.UserCancelled
            } else {
                PurchaseResult.Error(ex?.message ?: "Purchase failed")
            }
        }
    }

    override suspend fun restorePurchases() {
        billingManager.restorePurchases()
    }

    private suspend fun verifyAndAcknowledge(purchase: NativePurchase): Boolean {
        val isValid = try {
            when (purchase.platform) {
                // Stripe purchases are accepted without a server check.
                PurchasePlatform.STRIPE -> true 
                PurchasePlatform.APPLE -> serverApi.verifyAppleTransaction(purchase.receipt)
                PurchasePlatform.GOOGLE -> serverApi.verifyGoogleTransaction(purchase.receipt, purchase.productId)
            }
        } catch (e: Exception) {
            println("Error verifying purchase: ${e.message}")
            // Any exception from the server call counts as an invalid purchase rather than
            // propagating.
            false
        }

        if (isValid) {
            // Acknowledgement happens only after a successful verification.
            billingManager.acknowledgePurchase(purchase)
        }
        return isValid
    }
}
