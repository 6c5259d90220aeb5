/*
 * Serializable pairing of a question_id with a user_id, keyed by property names.
 */
package com.obrinix.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class QuestionLike(
    val question_id: String,
    val user_id: String
)
