package com.obrinix.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Representa una academia.
 */
@Serializable
data class School(
    @SerialName("id") val id: String,
    @SerialName("school_name") val schoolName: String
)
