package com.obrinix.viewmodel

import kotlinx.serialization.Serializable

/**
 * Private to this file; property names must match the decoded keys.
 */
@Serializable
private data class SubscriptionRow(
    val plan: String,
    val status: String,
)
