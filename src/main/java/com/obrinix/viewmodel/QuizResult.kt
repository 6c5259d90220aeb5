/*
 * Holds a quiz's achieved score alongside the highest possible score.
 */
package com.obrinix.viewmodel

data class QuizResult(
    val userScore: Int,
    val maxScore: Int
)
