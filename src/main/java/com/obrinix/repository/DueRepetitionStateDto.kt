/*
 * Holds one due spaced-repetition state row as kotlinx.serialization decodes it; each property
 * name is its JSON key.
 */
package com.obrinix.repository

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Renaming a property renames its wire key; Instant fields parse ISO-8601 text.
 */
@Serializable
internal data class DueRepetitionStateDto(
    val user_id: String,
    val question_id: String,
    val next_review_timestamp: Instant,
    val last_answered_timestamp: Instant?,
    val current_interval_seconds: Long,
    val ease_factor: Double,
    val lapses: Int,
    val status: String,
    val learning_step: Int
)
