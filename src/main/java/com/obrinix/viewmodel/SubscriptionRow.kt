package com.obrinix.viewmodel

import kotlinx.serialization.Serializable

/**
 * Property names must match the decoded keys.
 */
@Serializable
internal data class SubscriptionRow(
    val plan: String,
    val status: String,
)
