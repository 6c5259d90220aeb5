/*
 * Serializable record keyed by id, with an optional description that is null when omitted.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

@Serializable
data class QuestionSet(
    val id: String,
    val description: String? = null,
)
