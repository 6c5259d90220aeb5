package com.obrinix.model.uistate

import com.obrinix.model.DisplayTopic
import com.obrinix.model.ModuleWithTopics
import com.obrinix.model.Subject

/**
 * Represents the state of the Learn Screen UI.
 *
 * @param modules The list of modules to display, each with its associated topics.
 * @param subjects The list of available subjects for filtering.
 * @param isRefreshing True while a refresh is in progress.
 * @param isOffline True if the app is offline.
 * @param selectedSubjectId The ID of the currently selected subject, or null if none is selected.
 * @param searchQuery The current search text.
 * @param searchResults The list of topics that match the current search query.
 * @param isSearchActive True if search is currently active.
 */
data class LearnUiState(
    val modules: List<ModuleWithTopics> = emptyList(),
    val subjects: List<Subject> = emptyList(),
    val isRefreshing: Boolean = false,
    val isOffline: Boolean = false,
    val selectedSubjectId: String? = null,
    val searchQuery: String = "",
    val searchResults: List<DisplayTopic> = emptyList(),
    val isSearchActive: Boolean = false
)
