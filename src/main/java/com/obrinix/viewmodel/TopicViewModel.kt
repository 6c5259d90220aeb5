/*
 * Loads one topic's details and materials into an observable UI state and lets the user add notes
 * to it. Construction starts loadContent in the screen model's scope, which fetches both parts
 * concurrently and publishes them together. Failures are logged and reported through the snackbar.
 * addNote creates a note and then starts a reload. The injected user flow is exposed read-only,
 * and the role check reads it.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.logging
import com.obrinix.model.Role
import com.obrinix.model.UserState
import com.obrinix.model.uistate.TopicUiState
import com.obrinix.repository.TopicRepository
import com.obrinix.ui.SnackbarManager
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TopicViewModel(
    private val topicId: String,
    private val repository: TopicRepository,
    private val snackbarManager: SnackbarManager,
    private val _userState: MutableStateFlow<UserState?>,
) : ScreenModel {
    private val log = logging("TopicViewModel")

    private val _uiState = MutableStateFlow(TopicUiState())
    val uiState: StateFlow<TopicUiState> = _uiState.asStateFlow()

    val userState: StateFlow<UserState?> = _userState.asStateFlow()
    /**
     * True for TEACHER or ADMIN; a null user state or profile compares unequal, giving false.
     */
    internal fun amTeacher(): Boolean = userState.value?.profile?.role == Role.TEACHER || userState.value?.profile?.role == Role.ADMIN

    init {
        // Loading begins as soon as the model is built, so callers never trigger the first fetch.
        loadContent()
    }


    private fun loadContent() {
        screenModelScope.launch {
            // Both the success and failure paths below reset isLoading, so the spinner cannot stay
            // on.
            _uiState.update { it.copy(isLoading = true) }
            try {
                // The requests run inside coroutineScope, so a failed one cancels the other and is
                // rethrown into this try instead of failing the launched coroutine.
                coroutineScope {
                    // Fetch topic details and materials concurrently
                    val topicDetailsDeferred = async { repository.getTopicDetails(topicId) }
                    val materialsDeferred = async { repository.getMaterialsForTopic(topicId) }

                    // Awaiting details first does not serialize the work, since both requests
                    // already started.
                    val topicDetails = topicDetailsDeferred.await()
                    val materials = materialsDeferred.await()

                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            topicDetails = topicDetails,
                            materials = materials
                        )
                    }
                }

            } catch (e: Exception) {
                log.e(e) { "Failed to load topic content." }
                // Only the flag is cleared, so any previously loaded details and materials stay
                // visible.
                _uiState.update { it.copy(isLoading = false) }
                snackbarManager.sendMessage("Couldn't load topic content.")
            }
        }
    }

    suspend fun addNote(name: String, content: String) : String? {
        try {
            val note = repository.createNoteForTopic(topicId, name, content)
            snackbarManager.sendMessage("Note added successfully!")
            // loadContent launches its own coroutine and returns at once, so this method returns
            // before the refreshed data arrives.
            loadContent()
            return note
        } catch (e: Exception) {
            log.e(e) { "Failed to add note: $e" }
            snackbarManager.sendMessage("Error adding note: ${e.message}")
            // Null tells the caller the note was not created; the user already saw the error
            // message.
            return null
        }
    }
}
