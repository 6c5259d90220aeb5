/*
 * Links one course to one subject by id, using the course_id and subject_id keys.
 */
package com.obrinix.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CourseSubject(
    @SerialName("course_id") val courseId: String,
    @SerialName("subject_id") val subjectId: String,
)
