/*
 * Request body holding one transaction JWS string, serialized under the key transaction_jws.
 */
package com.obrinix.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VerifyAppleRequest(
    @SerialName("transaction_jws") val transactionJws: String,
)
