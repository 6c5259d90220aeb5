package com.obrinix.domain

import com.obrinix.model.Subscription
import com.obrinix.model.SubscriptionStatus
import io.github.jan.supabase.postgrest.from

/**
 * Returns the first trialing or active subscription for [userId], or null.
 *
 * Uses the list-decode + firstOrNull pattern so a missing row yields null
 * instead of an error.
 */
suspend fun UserSessionManager.fetchSubscription(userId: String): Subscription? =
    supabaseClient.from("subscriptions").select {
        filter {
            eq("user_id", userId)
            // Both conditions must hold. Other statuses are excluded. No ordering is applied, so
            // if several rows match, which one is returned is unspecified.
            isIn("status", listOf(SubscriptionStatus.trialing, SubscriptionStatus.active))
        }
    }.decodeList<Subscription>().firstOrNull()
