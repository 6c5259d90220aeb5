package com.obrinix.model

import kotlinx.serialization.Serializable

/**
 * A subject of a course, as stored in the subjects table. [icon] is a [SubjectIcon] id.
 */
@Serializable
data class Subject(
    val id: String,
    val name: String,
    val icon: String? = null,
    val description: String? = null
)
