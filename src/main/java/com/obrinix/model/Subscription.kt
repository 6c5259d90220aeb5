package com.obrinix.model

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Subscription record with snake_case serial names.
 * Optional fields default to null when absent.
 */
@Serializable
data class Subscription(
    val id: String,
    @SerialName("user_id") val userId: String,
    val plan: SubscriptionPlan,
    val status: SubscriptionStatus,
    val source: String? = null,
    @SerialName("user_acknowledged") val userAcknowledged: Boolean,
    /** Identifier of this subscription at its source. */
    @SerialName("source_subscription_id") val sourceSubscriptionId: String? = null,
    @SerialName("current_period_start") val currentPeriodStart: Instant? = null,
    @SerialName("current_period_end") val currentPeriodEnd: Instant? = null,
    @SerialName("cancel_at_period_end") val cancelAtPeriodEnd: Boolean? = null,
    @SerialName("created_at") val createdAt: Instant,
    @SerialName("updated_at") val updatedAt: Instant,
)
