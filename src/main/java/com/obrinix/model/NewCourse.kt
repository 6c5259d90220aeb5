/*
 * Holds four strings describing a course; kotlinx.serialization uses the snake_case property names
 * as the encoded field keys.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

@Serializable
data class NewCourse(
    val course_name: String,
    val description: String,
    val icon: String,
    val cover_image: String,
)
