/*
 * Serializable id-and-name pair whose JSON keys match the property names.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

@Serializable
data class TopicFilterItem(
    val id: String,
    val name: String
)
