package com.obrinix.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registro de si la respuesta del usuario a una pregunta fue correcta o incorrecta.
 */
@Serializable
internal data class UserAnswerLog(
    @SerialName("question_id") val questionId: String,
    @SerialName("was_correct") val wasCorrect: Boolean,
)
