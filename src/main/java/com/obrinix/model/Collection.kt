/*
 * Holds a serializable collection record; description defaults to null when the input leaves it
 * out.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

@Serializable
data class Collection(
    val id: String,
    val name: String,
    val description: String? = null
)
