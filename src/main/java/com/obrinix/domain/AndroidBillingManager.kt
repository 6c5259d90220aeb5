/*
 * Wraps Google Play Billing behind BillingManager and turns the client's callback APIs into
 * suspend functions. A caller runs initialize first, which connects and replays owned purchases
 * through the supplied callback. getProducts then queries subscription and one-time details and
 * caches them, and purchase reads that cache to launch the billing flow. Flow results arrive in
 * onPurchasesUpdated, which resumes the continuation stored by purchase; with none stored, it
 * feeds purchases into the same found-purchase path that syncing uses, where unacknowledged
 * purchases are acknowledged only if the callback returns true.
 */
package com.obrinix.domain

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.ProductDetails as GoogleProductDetails
import com.obrinix.model.NativePurchase
import com.obrinix.model.PurchasePlatform
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AndroidBillingManager(private val applicationContext: Context) : BillingManager,
    PurchasesUpdatedListener {

    /**
     * Set by purchase and cleared once resumed; while it is non-null, onPurchasesUpdated treats
     * every update as the answer to that flow. Only one flow can be tracked at a time.
     */
    private var purchaseContinuation: CancellableContinuation<Result<NativePurchase>>? = null
    /**
     * Stored by initialize. While it is null, processLostPurchases does nothing. Its Boolean
     * result decides whether the purchase gets acknowledged.
     */
    private var onPurchaseFoundCallback: (suspend (NativePurchase) -> Boolean)? = null
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others launched here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Keyed by product id and filled only by getProducts; purchase fails for any id not present
     * here.
     */
    private val productDetailsCache = mutableMapOf<String, GoogleProductDetails>()

    /**
     * Every purchase update is delivered to onPurchasesUpdated through setListener. Pending
     * one-time purchases are allowed, and processLostPurchases skips them until their state is
     * PURCHASED.
     */
    private val billingClient = BillingClient.newBuilder(applicationContext)
        .setListener(this)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build()
        )
        .build()

    /**
     * Serializes connect so that concurrent callers do not each start a connection; a caller that
     * waits on the lock then sees isReady and returns immediately.
     */
    private val connectionMutex = Mutex()

    /**
     * Starts the connection without waiting for it and syncs existing purchases only on OK setup.
     * A failed setup or a later disconnect is not retried here; the next suspend call goes through
     * connect instead.
     */
    override fun initialize(onPurchaseFound: suspend (NativePurchase) -> Boolean) {
        this.onPurchaseFoundCallback = onPurchaseFound

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (isSuccess(billingResult)) {
                    syncPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Returns true at once when the client is ready. Otherwise it suspends until setup finishes
     * and returns whether the response code was OK.
     */
    private suspend fun connect(): Boolean {
        return connectionMutex.withLock {
            if (billingClient.isReady) return true

            suspendCancellableCoroutine { continuation ->
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // Skips resuming a caller whose coroutine was already cancelled.
                        if (continuation.isActive) {
                            continuation.resume(isSuccess(billingResult))
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                        // Ignore
                    }
                })
            }
        }
    }

    override suspend fun getProducts(platformIds: Set<String>): List<ProductDetails> {
        // An unreachable client or an empty id set yields an empty list without any query.
        if (!connect() || platformIds.isEmpty()) return emptyList()

        // Every id is sent under both types. An id comes back only from the query matching its
        // type, so for ids {a, b}, where a is a subscription, a arrives in subsDetails and b in
        // inAppDetails.
        val subsDetails = queryProductDetails(platformIds, BillingClient.ProductType.SUBS)
        val inAppDetails = queryProductDetails(platformIds, BillingClient.ProductType.INAPP)

        val detailsList = subsDetails + inAppDetails

        // Cache for purchase flow
        productDetailsCache.clear()
        // Clearing first means the cache holds only the latest call's results, so an id left out
        // of a later call can no longer be purchased.
        detailsList.forEach { productDetailsCache[it.productId] = it }

        // Details without a readable price are left out of the returned list but stay cached, so
        // they can still be purchased by id.
        return detailsList.mapNotNull { it.toCommonProductDetails() }
    }

    private suspend fun queryProductDetails(
        productIds: Set<String>,
        productType: String
    ): List<GoogleProductDetails> {
        val productList = productIds.map { id ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType(productType)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        // A failed query resumes with an empty list rather than an error, so callers cannot tell a
        // failure from no matching products.
        return suspendCancellableCoroutine { continuation ->
            billingClient.queryProductDetailsAsync(params) { billingResult, queryResult ->
                if (isSuccess(billingResult)) {
                    continuation.resume(queryResult.productDetailsList ?: emptyList())
                } else {
                    continuation.resume(emptyList())
                }
            }
        }
    }

    override suspend fun purchase(platformId: String, context: Activity): Result<NativePurchase> {
        if (!connect()) return Result.failure(Exception("Billing client not connected"))

        val details = productDetailsCache[platformId]
            ?: return Result.failure(Exception("Product not found. Call getProducts() first."))

        // One-time products need only their details. Subscriptions also need an offer token, and
        // any other type fails.
        val productDetailsParamsList = when (details.productType) {
            BillingClient.ProductType.INAPP -> listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .build()
            )

            // Takes the first offer listed. If a subscription lists several offers, only the first
            // is ever bought.
            BillingClient.ProductType.SUBS -> {
                // For subs, we must select an offer token.
                val offerToken = details.subscriptionOfferDetails?.firstOrNull()?.offerToken
                    ?: return Result.failure(Exception("No offer token found for subscription"))

                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .setOfferToken(offerToken)
                        .build()
                )
            }

            else -> return Result.failure(Exception("Unknown product type"))
        }

        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // The continuation is stored before launching so that onPurchasesUpdated can find it.
        // launchBillingFlow runs on Main because it opens UI over the activity. Only a failed
        // launch resumes here; after a successful launch, onPurchasesUpdated resumes.
        return suspendCancellableCoroutine { continuation ->
            purchaseContinuation = continuation
            scope.launch(Dispatchers.Main) {
                val result = billingClient.launchBillingFlow(context, flowParams)
                if (!isSuccess(result)) {
                    purchaseContinuation = null
                    continuation.resume(Result.failure(Exception(result.debugMessage)))
                }
            }
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Handle callback for active purchase flow
        val cont = purchaseContinuation
        // A stored continuation means a flow started by purchase is waiting for this update.
        if (cont != null) {
            if (isSuccess(billingResult) && purchases != null) {
                // Only the first purchase and its first product are reported back to the flow.
                val purchase = purchases.first()
                val nativePurchase = NativePurchase(
                    platform = PurchasePlatform.GOOGLE,
                    productId = purchase.products.first(), // Only the first product is used
                    receipt = purchase.purchaseToken,
                )
                // This path does not acknowledge; that is left to the caller through
                // acknowledgePurchase.
                cont.resume(Result.success(nativePurchase))
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Mapping cancellation to CancellationException lets callers tell a user cancel
                // apart from other failures.
                cont.resume(Result.failure(CancellationException("User cancelled")))
            } else {
                cont.resume(Result.failure(Exception(billingResult.debugMessage)))
            }
            // Cleared after resuming so that later updates fall through to the lost-purchase path.
            purchaseContinuation = null
        } else {
            // Handle purchases updated outside of purchase flow (e.g. deferred purchases or re-delivery)
            if (isSuccess(billingResult) && purchases != null) {
                // Unsuccessful updates outside a flow are dropped.
                processLostPurchases(purchases)
            }
        }
    }

    /**
     * Returns once the sync has been launched, before any purchase is processed.
     */
    override suspend fun restorePurchases() {
        if (!connect()) return
        syncPurchases()
    }

    private fun syncPurchases() {
        if (!billingClient.isReady) return

        // Subscriptions are queried before one-time products. Each processLostPurchases call
        // launches its own coroutine, so the two batches may be handled concurrently.
        scope.launch {
            val subsPurchases = queryPurchases(BillingClient.ProductType.SUBS)
            processLostPurchases(subsPurchases)

            val inAppPurchases = queryPurchases(BillingClient.ProductType.INAPP)
            processLostPurchases(inAppPurchases)
        }
    }

    /**
     * A failed query yields an empty list, so that type is silently skipped during sync.
     */
    private suspend fun queryPurchases(productType: String): List<Purchase> {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()

        return suspendCancellableCoroutine { continuation ->
            billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
                if (isSuccess(billingResult)) {
                    continuation.resume(purchases)
                } else {
                    continuation.resume(emptyList())
                }
            }
        }
    }

    /**
     * Only purchases that are PURCHASED and not yet acknowledged reach the callback, once per
     * product id, with every call sharing the purchase token.
     */
    private fun processLostPurchases(purchases: List<Purchase>) {
        val callback = onPurchaseFoundCallback ?: return

        scope.launch {
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        for (productId in purchase.products) {
                            val nativePurchase = NativePurchase(
                                PurchasePlatform.GOOGLE,
                                productId,
                                purchase.purchaseToken
                            )

                            try {
                                val shouldAcknowledge = callback(nativePurchase)
                                if (shouldAcknowledge) {
                                    acknowledgePurchaseInternal(purchase.purchaseToken)
                                }
                            } catch (e: Exception) {
                                println("Error processing lost purchase: ${e.message}")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * receipt carries the purchase token, as set wherever this class builds a NativePurchase.
     */
    override suspend fun acknowledgePurchase(purchase: NativePurchase) {
        acknowledgePurchaseInternal(purchase.receipt)
    }

    private suspend fun acknowledgePurchaseInternal(purchaseToken: String) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        // Suspends until the acknowledge callback fires. The resulting BillingResult is discarded,
        // so a failed acknowledgement is not reported.
        suspendCancellableCoroutine<BillingResult> { continuation ->
            billingClient.acknowledgePurchase(params) { billingResult ->
                if (continuation.isActive) {
                    continuation.resume(billingResult)
                }
            }
        }
    }

    /**
     * Returns null when no price can be read, and getProducts then drops the product. A
     * subscription's price comes from the first phase of its first offer, so if that phase is a
     * trial, the trial's price is shown.
     */
    private fun GoogleProductDetails.toCommonProductDetails(): ProductDetails? {
        val priceStr = when (productType) {
            BillingClient.ProductType.INAPP -> {
                oneTimePurchaseOfferDetails?.formattedPrice
            }

            BillingClient.ProductType.SUBS -> {
                subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
            }

            else -> null
        } ?: return null

        return ProductDetails(
            id = productId,
            name = name,
            description = description,
            formattedPrice = priceStr
        )
    }

    /**
     * Only the OK code counts as success, and every other response code is treated as failure.
     */
    private fun isSuccess(billingResult: BillingResult): Boolean {
        return billingResult.responseCode == BillingClient.BillingResponseCode.OK
    }
}
