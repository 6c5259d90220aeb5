/*
 * Serializable topic record whose snake_case JSON keys map onto the camelCase properties through
 * SerialName.
 */
package com.obrinix.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only description has a default, so it alone falls back to null when its key is missing.
 */
@Serializable
data class Topic(
    val id: String,
    @SerialName("module_id") val moduleId: String,
    @SerialName("in_order") val inOrder: Int,
    val name: String,
    val description: String? = null,
    val icon: String?,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String
)
