package com.obrinix.model

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One row of repetition_queue; the serial names are its column names, since it is upserted as is.
 */
@Serializable
data class UserRepetitionState(
    @SerialName("user_id") val userId: String,
    @SerialName("question_id") val questionId: String,
    @SerialName("next_review_timestamp") val nextReviewTimestamp: Instant,
    @SerialName("last_answered_timestamp") val lastAnsweredTimestamp: Instant?,
    @SerialName("current_interval_seconds") val currentIntervalSeconds: Long,
    @SerialName("ease_factor") val easeFactor: Double,
    val lapses: Int,
    val status: String,
    @SerialName("learning_step") val learningStep: Int,
)
