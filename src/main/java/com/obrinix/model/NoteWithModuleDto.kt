/*
 * Serializable note carrying its id, name, text content and topic materials, the latter stored
 * under key topic_materials.
 */
package com.obrinix.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NoteWithModuleDto(
    val id: String,
    val name: String,
    @SerialName("content")
    val content: String,
    @SerialName("topic_materials")
    val topicMaterials: List<TopicMaterialWithModuleDto>
)
