package com.obrinix.model

import kotlinx.serialization.Serializable

/**
 * A profile whose role is teacher or admin; property names are the profiles columns.
 */
@Serializable
data class Teacher(
    val user_id: String,
    val name: String? = null
)
