/*
 * Holds the onboarding quiz screen's questions, pager position, loading flag and optional result.
 */
package com.obrinix.viewmodel

import com.obrinix.model.PagerItem

data class OnboardingQuizUiState(
    val questions: List<PagerItem.QuestionItem> = emptyList(),
    val currentPagerIndex: Int = 0,
    val isLoading: Boolean = true,
    val quizResult: QuizResult? = null
)
