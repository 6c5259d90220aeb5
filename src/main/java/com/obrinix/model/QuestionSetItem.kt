package com.obrinix.model

import kotlinx.serialization.Serializable

/**
 * DTO que relaciona un conjunto de preguntas con una pregunta.
 */
@Serializable
data class QuestionSetItem(
    val question_set_id: String,
    val question_id: String
)
