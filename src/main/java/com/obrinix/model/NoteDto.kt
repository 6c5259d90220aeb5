/*
 * Has the same three string fields as Note, in a separate serializable type.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

@Serializable
data class NoteDto(
    val id: String,
    val name: String,
    val content: String
)
