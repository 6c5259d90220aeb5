/*
 * Describes one serializable product offering by its type, an optional duration, and its platform
 * keys.
 */
package com.obrinix.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class ProductOffering(
    val type: String,
    val duration: String? = null,
    val keys: PlatformKeys
)
