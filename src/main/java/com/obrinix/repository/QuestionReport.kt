/*
 * Serializable question report carrying the reason as plain text and an optional, nullable
 * comment.
 */
package com.obrinix.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class QuestionReport(
    val question_id: String,
    val reason: String,
    val comment: String?
)
