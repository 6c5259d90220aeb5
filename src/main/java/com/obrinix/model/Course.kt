/*
 * Holds one course as a serializable record whose JSON keys use snake_case names through
 * SerialName.
 */
package com.obrinix.model

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, lang and course_name are required when decoding; the other fields default to null when
 * absent.
 */
@Serializable
data class Course(
    val id: String,
    @SerialName("lang") val language: String,
    @SerialName("course_name") val courseName: String,
    val description: String? = null,
    val icon: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("created_at") val createdAt: Instant? = null,
    @SerialName("ends_at") val endsAt: Instant? = null,
)
