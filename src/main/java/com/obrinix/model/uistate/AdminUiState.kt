package com.obrinix.model.uistate

import com.obrinix.model.Course
import com.obrinix.model.CourseSubject
import com.obrinix.model.Enrollment
import com.obrinix.model.Subject
import com.obrinix.model.SubjectTeacher
import com.obrinix.model.Teacher
import com.obrinix.model.UserAccountDisplayInfo

/**
 * State of the Admin tab. currentUserPage is zero-based.
 */
data class AdminUiState(
    val courses: List<Course> = emptyList(),
    val enrollments: List<Enrollment> = emptyList(),
    val courseSubjects: List<CourseSubject> = emptyList(),
    val allSubjects: List<Subject> = emptyList(),
    val subjectTeachers: List<SubjectTeacher> = emptyList(),
    val allTeachers: List<Teacher> = emptyList(),
    val usersDisplayInfo: List<UserAccountDisplayInfo> = emptyList(),
    val isLoadingUsers: Boolean = false,
    val currentUserPage: Int = 0,
    val canLoadMoreUsers: Boolean = false,
)
