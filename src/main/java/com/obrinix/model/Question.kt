/*
 * Models a serializable question whose snake_case JSON keys map to camelCase properties.
 */
package com.obrinix.model

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike explanation and comment, createdAt has no default, so decoding normally needs its key,
 * though a null value is accepted.
 */
@Serializable
data class Question(
    val id: String,
    @SerialName("question_text") val questionText: String,
    val choices: List<Choice>,
    @SerialName("general_explanation") val generalExplanation: String? = null,
    @SerialName("created_at") val createdAt: Instant?,
    val subject: String,
    val comment: String? = null,
)
