package com.obrinix.repository

import kotlinx.serialization.Serializable

/**
 * Data Transfer Object para la serialización JSON de [Subject].
 */
@Serializable
data class SubjectDto(
    val id: String,
    val name: String
)
