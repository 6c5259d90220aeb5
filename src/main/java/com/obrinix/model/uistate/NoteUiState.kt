/*
 * Immutable state for one note screen; it starts loading, with no details, in Viewing mode and
 * with empty edit buffers.
 */
package com.obrinix.model.uistate

import com.obrinix.repository.NotesRepository

data class NoteUiState(
    val isLoading: Boolean = true,
    val noteDetails: NotesRepository.NoteDetails? = null,
    val editMode: NoteEditMode = NoteEditMode.Viewing,
    val editedName: String = "",
    val editedContent: String = ""
)
