/*
 * Serializable optional keys for three platforms; each defaults to null when absent.
 */
package com.obrinix.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class PlatformKeys(
    val apple: String? = null,
    val google: String? = null,
    val stripe: String? = null
)
