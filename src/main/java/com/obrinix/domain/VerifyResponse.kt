package com.obrinix.domain

import kotlinx.serialization.Serializable

/**
 * Backend returns { success, verified? }.
 */
@Serializable
data class VerifyResponse(
    val success: Boolean,
    val verified: Boolean? = null,
)
