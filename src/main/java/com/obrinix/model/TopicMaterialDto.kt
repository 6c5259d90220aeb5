/*
 * Serializable record placing one typed material at a position within a topic.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

@Serializable
data class TopicMaterialDto(
    val id: String,
    val topic_id: String,
    val in_order: Int,
    val material_type: MaterialType,
    val material_id: String,
)
