/*
 * Carries a Google purchase token and product id, serialized under snake_case JSON keys.
 */
package com.obrinix.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VerifyGoogleRequest(
    @SerialName("purchase_token") val purchaseToken: String,
    @SerialName("product_id") val productId: String,
)
