/*
 * Describes a group lesson for one subject and teacher, with property names matching snake_case
 * JSON keys.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

/**
 * Dates stay raw strings, so decoding checks no date format.
 */
@Serializable
data class GroupLesson(
    val id: String,
    val subject_id: String,
    val teacher_id: String,
    val lesson_date: String,
    val title: String,
    val description: String?,
    val duration: Int,
    val created_at: String,
    val link: String?
)
