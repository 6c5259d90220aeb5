/*
 * Serializable holder of a single question_id, whose property name is its serialized key.
 */
package com.obrinix.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class QuestionIdOnly(
    val question_id: String
)
