/*
 * Defines a serializable course record that carries its list of schools, maps snake_case JSON keys
 * to Kotlin properties and reads timestamps as ISO-8601 instants.
 */
package com.obrinix.model

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, lang, course_name or schools is missing, while any other absent key falls
 * back to null.
 */
@Serializable
data class CourseWithSchools(
    val id: String,
    @SerialName("lang") val language: String,
    @SerialName("course_name") val courseName: String,
    val description: String? = null,
    val icon: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("created_at") @Serializable(with = InstantIso8601Serializer::class) val createdAt: Instant? = null,
    @SerialName("ends_at") @Serializable(with = InstantIso8601Serializer::class) val endsAt: Instant? = null,
    val schools: List<School>
)
