/*
 * Immutable launchpad screen snapshot whose defaults describe the start: loading, empty,
 * unselected, in the welcome phase.
 */
package com.obrinix.viewmodel

import com.obrinix.model.CourseWithSchools

data class LaunchpadUiState(
    val coursesWithSchools: List<CourseWithSchools> = emptyList(),
    val isAuthenticated: Boolean = false,
    val isLoading: Boolean = true,
    val loadingError: Boolean = false,
    val selectedCourseId: String? = null,
    val isEnrolling: Boolean = false,
    val animationState: LaunchpadState = LaunchpadState.Phase1_Welcome
)
