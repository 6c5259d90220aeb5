/*
 * Serializable data class carrying a note's id, name and text content.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

@Serializable
data class Note(
    val id: String,
    val name: String,
    val content: String
)
