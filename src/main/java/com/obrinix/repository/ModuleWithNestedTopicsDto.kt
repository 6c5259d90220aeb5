/*
 * Holds a subject ID, read from serialized key subject_id, with topic strings.
 */
package com.obrinix.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ModuleWithNestedTopicsDto(
    @SerialName("subject_id") val subjectId: String,
    val topics: List<String>
)
