package com.obrinix.model

/**
 * Selected indices refer to shuffledChoices; isCorrect stays null until the answer is checked.
 */
data class QuestionDisplayState(
    val shuffledChoices: List<Choice> = emptyList(),
    val selectedAnswerIndices: Set<Int> = emptySet(),
    val isChecked: Boolean = false,
    val isCorrect: Boolean? = null,
)
