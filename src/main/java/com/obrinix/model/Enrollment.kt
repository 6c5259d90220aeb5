/*
 * Holds one user's enrollment in one course as a kotlinx serializable record.
 */
package com.obrinix.model

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The null defaults let JSON without completed or enrolled_at still decode.
 */
@Serializable
data class Enrollment(
    @SerialName("user_id") val userId: String,
    @SerialName("course_id") val courseId: String,
    val completed: Boolean? = null,
    @SerialName("enrolled_at") val enrolledAt: Instant? = null,
)
