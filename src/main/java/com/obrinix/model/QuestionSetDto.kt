package com.obrinix.model

import kotlinx.serialization.Serializable

/**
 * DTO de un conjunto de preguntas.
 */
@Serializable
data class QuestionSetDto(
    val id: String,
    val description: String? = null
)
