/*
 * Backs a form that either creates a question or edits an existing one, chosen by whether
 * questionId is null. On construction it loads subjects and collections, and in edit mode also the
 * question and its topic and collection links, into one StateFlow of EditQuestionUiState. Each
 * field handler replaces that state with an updated copy. saveChanges validates the state, writes
 * it through the repository, posts an event and sets saveSuccess, while deleteQuestion removes the
 * question. Failures are reported through snackbarManager instead of being thrown, and all work
 * runs in screenModelScope.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.logging
import com.obrinix.model.Choice
import com.obrinix.model.Question
import com.obrinix.model.uistate.EditQuestionUiState
import com.obrinix.repository.QuestionRepository
import com.obrinix.ui.SnackbarManager
import com.obrinix.util.AppEvent
import com.obrinix.util.EventBus
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditQuestionViewModel(
    private val questionId: String?,
    private val repository: QuestionRepository,
    private val snackbarManager: SnackbarManager
) : ScreenModel {

    val log = logging("EditQuestionViewModel")
    /**
     * isCreateMode is fixed here from questionId, and both loadInitialData and saveChanges branch
     * on it rather than on questionId.
     */
    private val _uiState = MutableStateFlow(
        EditQuestionUiState(isCreateMode = questionId == null)
    )
    val uiState: StateFlow<EditQuestionUiState> = _uiState.asStateFlow()

    init {
        // The init block comes after _uiState, so the state exists before the load reads it.
        loadInitialData()
    }

    private fun loadInitialData() = screenModelScope.launch {
        // isLoading stays true until one of the two branches below, or the catch, clears it.
        _uiState.update { it.copy(isLoading = true) }
        try {
            // The requests run inside coroutineScope, so a failed one, or a missing question,
            // cancels the others and is rethrown into this try instead of failing the launch.
            coroutineScope {
                // Load prerequisite data for the form (subjects and collections)
                val subjectsDeferred = async { repository.getSubjects() }
                val collectionsDeferred = async { repository.getCollections() }
                // Subjects and collections are fetched concurrently, and both are awaited before
                // either branch uses them.
                val subjects = subjectsDeferred.await()
                val collections = collectionsDeferred.await()

                // Mode is read back from the state, which was set at construction from questionId.
                if (uiState.value.isCreateMode) {
                    // For creation, just prepare the empty form with subjects and collections
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            choices = listOf(
                                Choice(text = "", isCorrect = true),
                                Choice(text = "", isCorrect = false)
                            ), // Start with one correct and one incorrect choice
                            availableSubjects = subjects,
                            availableCollections = collections
                        )
                    }
                } else {
                    // For editing, load the existing question data concurrently
                    val questionDeferred = async { repository.getQuestion(questionId!!)!! }
                    // All three edit-mode requests start together, so their round trips overlap.
                    val selectedTopicsDeferred = async { repository.getSelectedTopicIds(questionId!!) }
                    val selectedCollectionsDeferred = async { repository.getSelectedCollectionIds(questionId!!) }

                    val question = questionDeferred.await()
                    // Topics depend on the loaded question's subject, so this request waits for
                    // the question instead of running alongside it.
                    val initialTopics = repository.getTopicsForSubject(question.subject)

                    // Null explanation and comment become "" for the text fields, and saveChanges
                    // turns blank text back into null. The id lists become sets so the toggle
                    // methods can work by membership.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            questionText = question.questionText,
                            choices = question.choices,
                            subjectId = question.subject,
                            generalExplanation = question.generalExplanation ?: "",
                            comment = question.comment ?: "",
                            availableSubjects = subjects,
                            availableTopics = initialTopics,
                            availableCollections = collections,
                            selectedTopicIds = selectedTopicsDeferred.await().toSet(),
                            selectedCollectionIds = selectedCollectionsDeferred.await().toSet()
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Only the loading flag is reset, so the form keeps whatever defaults it had before
            // the load.
            _uiState.update { it.copy(isLoading = false) }
            snackbarManager.sendMessage("Error loading data: ${e.message}")
        }
    }

    fun onSubjectIdChange(newId: String) {
        // Topics belong to a subject, so the old list and selection are cleared at once rather
        // than left showing until the new topics arrive.
        _uiState.update { it.copy(subjectId = newId, availableTopics = emptyList(), selectedTopicIds = setOf()) }
        screenModelScope.launch {
            try {
                val topics = repository.getTopicsForSubject(newId)
                // A later change of subject may have been answered first: its topics stay.
                _uiState.update { if (it.subjectId == newId) it.copy(availableTopics = topics) else it }
            } catch (e: Exception) { snackbarManager.sendMessage("Error fetching topics: ${e.message}") }
        }
    }

    fun toggleTopicSelection(topicId: String) {
        _uiState.update {
            // The set is copied, so the set held by the previous state is never changed. With {a},
            // toggling "a" gives {} and toggling "b" then gives {b}.
            val currentSelection = it.selectedTopicIds.toMutableSet()
            if (currentSelection.contains(topicId)) currentSelection.remove(topicId) else currentSelection.add(topicId)
            it.copy(selectedTopicIds = currentSelection)
        }
    }

    fun toggleCollectionSelection(collectionId: String) {
        _uiState.update {
            // This works the same way as topic selection, but on collection ids.
            val currentSelection = it.selectedCollectionIds.toMutableSet()
            if (currentSelection.contains(collectionId)) currentSelection.remove(collectionId) else currentSelection.add(collectionId)
            it.copy(selectedCollectionIds = currentSelection)
        }
    }

    private fun prepareNewQuestion() {
        screenModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            try {
                val subjects = repository.getSubjects()
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        // Start with two empty choices
                        choices = listOf(Choice("", "", false), Choice("", "", false)),
                        availableSubjects = subjects,
                    )
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false) }
                snackbarManager.sendMessage("Error: ${e.message}")
            }
        }
    }

    fun onQuestionTextChanged(newText: String) {
        _uiState.update { it.copy(questionText = newText) }
    }

    fun onGeneralExplanationChange(newExplanation: String) {
        _uiState.update { it.copy(generalExplanation = newExplanation) }
    }

    fun onCommentChange(newComment: String) {
        _uiState.update { it.copy(comment = newComment) }
    }

    fun onChoiceChanged(index: Int, newChoice: Choice) {
        // We need to create a new list to trigger a StateFlow update
        val newChoices = _uiState.value.choices.toMutableList()
        // Indexes outside 0 until size leave the state unchanged. For example, index 2 on a
        // two-choice list does nothing.
        if (index >= 0 && index < newChoices.size) {
            newChoices[index] = newChoice
            _uiState.update { it.copy(choices = newChoices) }
        }
    }

    fun addChoice() {
        val newChoices = _uiState.value.choices.toMutableList()
        // A new choice is empty and incorrect, so saveChanges rejects the form until it is given
        // text.
        newChoices.add(Choice("", "", false))
        _uiState.update { it.copy(choices = newChoices) }
    }

    fun removeChoice(index: Int) {
        val newChoices = _uiState.value.choices.toMutableList()
        // Prevent removing the last two choices
        if (newChoices.size > 2) {
            newChoices.removeAt(index)
            _uiState.update { it.copy(choices = newChoices) }
        } else {
            // Show a snackbar message explaining why.
            screenModelScope.launch { snackbarManager.sendMessage("A question must have at least two choices.") }
        }
    }

    /**
     * Validation runs before isLoading is set, so a rejected form never enters the loading state.
     * saveSuccess is set only after the repository call returns. The finally block clears loading on
     * success and failure alike.
     */
    fun saveChanges() = screenModelScope.launch {
        // 1. Get the full, current state from the UI.
        val currentState = uiState.value

        // 2. Validate the data from the UI state before creating the question object.
        if (currentState.questionText.isBlank() || currentState.subjectId == null || currentState.selectedTopicIds.isEmpty()) {
            // A blank question, a missing subject or an empty topic set stops the save here,
            // before any loading or repository call.
            snackbarManager.sendMessage("Question, Subject, and at least one Topic are required.")
            return@launch
        }
        // Choices ("A", false) and ("B", false) fail here because none is correct. A choice with
        // blank text fails whatever its flag.
        if (currentState.choices.any { it.text.isBlank() } || currentState.choices.none { it.isCorrect }) {
            snackbarManager.sendMessage("All choices need text and at least one must be correct.")
            return@launch
        }

        _uiState.update { it.copy(isLoading = true) }

        try {
            // 3. Build the question object from the current UI state.
            val questionToSave = Question(
                id = questionId ?: "",
                questionText = currentState.questionText,
                choices = currentState.choices,
                generalExplanation = currentState.generalExplanation.takeIf { it.isNotBlank() },
                createdAt = null,
                subject = currentState.subjectId,
                comment = currentState.comment.takeIf { it.isNotBlank() },
            )

            // 4. Save the question along with its selected topics and collections.
            val savedId = if (currentState.isCreateMode) {
                // createQuestion returns the id used for the event, and the success message is
                // sent only after it returns.
                repository.createQuestion(
                    questionToSave,
                    currentState.selectedTopicIds,
                    currentState.selectedCollectionIds
                ).also { snackbarManager.sendMessage("Question created successfully!") }
            } else {
                // In edit mode the id comes from questionToSave, which is questionId, so the event
                // names the same question that was loaded.
                repository.updateQuestion(
                    questionToSave,
                    currentState.selectedTopicIds,
                    currentState.selectedCollectionIds
                )
                snackbarManager.sendMessage("Question updated successfully!")
                questionToSave.id
            }
            // Lets screens that show this question (Practice) reload it.
            EventBus.post(AppEvent.QuestionUpdated(savedId))

            // This is reached only if the repository call and the event post both succeed, so a
            // failure leaves saveSuccess false.
            _uiState.update { it.copy(saveSuccess = true) }
        } catch (e: Exception) {
            log.e(e) { "Couldn't create question" }
            snackbarManager.sendMessage("Error saving question: ${e.message}")
        } finally {
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    fun deleteQuestion() {
        screenModelScope.launch {
            // The confirm dialog closes in the same update that starts loading, so it can't be
            // confirmed twice while the delete runs.
            _uiState.update { it.copy(isLoading = true, showDeleteConfirmDialog = false) }
            try {
                repository.deleteQuestion(questionId!!)
                snackbarManager.sendMessage("Question deleted.")
                // Deletion reuses saveSuccess, so anything watching that flag reacts to a delete
                // the same way it reacts to a save.
                _uiState.update { it.copy(saveSuccess = true) }
            } catch (e: Exception) {
                log.e(e) { "Couldn't delete question" }
                snackbarManager.sendMessage("Error deleting question: ${e.message}")
            } finally {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun onShowDeleteDialog(show: Boolean) {
        // The dialog only opens or closes here. Deletion itself happens only through
        // deleteQuestion.
        _uiState.update { it.copy(showDeleteConfirmDialog = show) }
    }
}
