/*
 * Holds one answer option for kotlinx.serialization; the JSON key is_correct is required, and
 * explanation may be left out.
 */
package com.obrinix.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Choice(
    val text: String,
    val explanation: String? = null,
    @SerialName("is_correct")
    val isCorrect: Boolean
)
