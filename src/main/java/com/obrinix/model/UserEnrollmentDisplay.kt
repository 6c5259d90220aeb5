package com.obrinix.model

/**
 * An enrollment with the name of its course, as listed in the user dialog.
 */
data class UserEnrollmentDisplay(
    val enrollment: Enrollment,
    val courseName: String
)
