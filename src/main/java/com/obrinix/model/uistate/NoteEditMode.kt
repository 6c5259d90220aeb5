package com.obrinix.model.uistate

import kotlinx.serialization.Serializable

/**
 * Represents the current state of the note editor UI.
 * - [Viewing]: The note is only displayed.
 * - [EditingSource]: The user is editing the note's source text.
 * - [EditingPreview]: The user is editing the note in its preview.
 */
@Serializable
enum class NoteEditMode {
    /**
     * Serialized by entry name, so renaming any entry breaks decoding of earlier values.
     */
    Viewing,
    EditingSource,
    EditingPreview
}
