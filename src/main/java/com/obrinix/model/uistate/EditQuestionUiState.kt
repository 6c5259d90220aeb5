package com.obrinix.model.uistate

import com.obrinix.model.Choice
import com.obrinix.model.Collection
import com.obrinix.model.Subject
import com.obrinix.model.TopicFilterItem

/**
 * Represents the complete UI state for the question editor.
 * This single class is used for both creating new questions and editing existing ones.
 */
data class EditQuestionUiState(
    val isLoading: Boolean = true,
    val isCreateMode: Boolean = true,
    val saveSuccess: Boolean = false,
    val showDeleteConfirmDialog: Boolean = false,
    val questionText: String = "",
    val subjectId: String? = null,
    val generalExplanation: String = "",
    val comment: String = "",
    val choices: List<Choice> = emptyList(),
    val availableSubjects: List<Subject> = emptyList(),
    val availableTopics: List<TopicFilterItem> = emptyList(),
    val availableCollections: List<Collection> = emptyList(),
    val selectedTopicIds: Set<String> = emptySet(),
    val selectedCollectionIds: Set<String> = emptySet()
)
