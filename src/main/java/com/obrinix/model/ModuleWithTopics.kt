package com.obrinix.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A row of modules with its topics embedded; color is an ARGB int. Without an embed, topics is empty.
 */
@Serializable
data class ModuleWithTopics(
    val id: String,
    @SerialName("subject_id") val subjectId: String,
    val name: String,
    val color: Int? = null,
    @SerialName("in_order") val inOrder: Int,
    val topics: List<Topic> = emptyList()
)
