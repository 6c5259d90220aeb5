/*
 * Drives the screen for one note. It loads the note by its id as soon as it is built and keeps the
 * loaded details, editable name and content, and edit mode in a single NoteUiState flow. Text
 * callbacks change only the edited fields, and the mode functions move between viewing, source
 * editing and preview. saveNote writes the current edits through the repository, reports the
 * result through the snackbar manager, reloads the note and returns to viewing. The user state
 * flow comes from outside and is only read here, for the teacher check.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.logging
import com.obrinix.model.Profile
import com.obrinix.model.Role
import com.obrinix.model.UserState
import com.obrinix.model.uistate.NoteEditMode
import com.obrinix.model.uistate.NoteUiState
import com.obrinix.repository.NotesRepository
import com.obrinix.ui.SnackbarManager
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NoteViewModel(
    private val noteId: String,
    private val repository: NotesRepository,
    private val snackbarManager: SnackbarManager,
    private val _userState: MutableStateFlow<UserState?>
) : ScreenModel {
    private val log = logging("ViewNoteViewModel")

    private val _uiState = MutableStateFlow(NoteUiState())
    val uiState: StateFlow<NoteUiState> = _uiState.asStateFlow()

    val userState = _userState.asStateFlow()

    /**
     * True only when a profile exists and its role is TEACHER or ADMIN; a null user state or null
     * profile gives false.
     */
    internal fun amTeacher(): Boolean {
        val profile: Profile? = userState.value?.profile
        return (profile?.role == Role.TEACHER || profile?.role == Role.ADMIN)
    }

    init {
        loadNote()
    }

    private fun loadNote() {
        screenModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            try {
                val details = repository.getNoteDetails(noteId)
                _uiState.update {
                    // Overwrites the edited name and content with the loaded values, so any
                    // unsaved edits are dropped on every load.
                    it.copy(
                        isLoading = false,
                        noteDetails = details,
                        editedName = details.note.name,
                        editedContent = details.note.content
                    )
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false) }
                log.e { "Error loading note: ${e.message}" }
                snackbarManager.sendMessage("Error loading note: ${e.message}")
            } finally {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun onNameChange(newName: String) {
        _uiState.update { it.copy(editedName = newName) }
    }

    fun onContentChange(newContent: String) {
        _uiState.update { it.copy(editedContent = newContent) }
    }

    fun enterEditMode() {
        _uiState.update { it.copy(editMode = NoteEditMode.EditingSource) }
    }

    fun togglePreview() {
        // Any mode other than EditingSource, including Viewing, switches to EditingSource.
        val newMode = if (_uiState.value.editMode == NoteEditMode.EditingSource)
            NoteEditMode.EditingPreview
        else
            NoteEditMode.EditingSource
        _uiState.update { it.copy(editMode = newMode) }
    }

    fun saveNote() {
        screenModelScope.launch {
            val state = _uiState.value
            try {
                repository.updateNote(noteId, state.editedName, state.editedContent)
                snackbarManager.sendMessage("Note saved successfully!")
                // loadNote starts its own coroutine and returns at once, so the switch to Viewing
                // below happens before the reload finishes.
                loadNote()
                _uiState.update { it.copy(editMode = NoteEditMode.Viewing) }
            } catch (e: Exception) {
                snackbarManager.sendMessage("Error saving note: ${e.message}")
            }
        }
    }
}
