package com.obrinix.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A row of subject_teachers: a teacher assigned to a subject.
 */
@Serializable
data class SubjectTeacher(
    @SerialName("subject_id") val subjectId: String,
    @SerialName("teacher_id") val teacherId: String,
)
