/*
 * Immutable snapshot of home screen state, with every field a read-only value that has a default.
 */
package com.obrinix.viewmodel

import com.obrinix.ui.ActivityData

/**
 * The two stats default to null rather than zero, and isLoading starts true.
 */
data class HomeUiState(
    val activityData: List<ActivityData> = emptyList(),
    val questionsAnsweredToday: Int? = null,
    val currentStreak: Int? = null,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isFeedbackSheetOpen: Boolean = false,
    val isFeedbackSent: Boolean = false,
    val feedbackText: String = "",
    val isUpdateAvailable: Boolean = false
)
