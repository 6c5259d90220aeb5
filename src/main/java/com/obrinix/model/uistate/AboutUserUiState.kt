package com.obrinix.model.uistate

import com.obrinix.model.Course
import com.obrinix.model.Role
import com.obrinix.model.UserEnrollmentDisplay

/**
 * State of the user dialog opened from the Admin tab. Dates are preformatted texts; null shows as
 * "N/A".
 */
data class AboutUserUiState(
    val userId: String = "",
    val currentName: String? = null,
    val editableName: String? = null,
    val isEditingName: Boolean = false,
    val editableAvatarUrl: String = "",
    val selectedRole: Role = Role.STUDENT,
    val email: String? = null,
    val lastSignInAt: String? = null,
    val profileCreatedAt: String? = null,
    val accountCreatedAt: String? = null,
    val userEnrollments: List<UserEnrollmentDisplay> = emptyList(),
    val isLoadingEnrollments: Boolean = false,
    val showEnrollCourseDialog: Boolean = false,
    val availableCoursesForEnrollment: List<Course> = emptyList(),
    val isEnrollingInCourse: Boolean = false,
    val isUpdating: Boolean = false,
    val updateError: String? = null,
    val shouldDismiss: Boolean = false,
)
