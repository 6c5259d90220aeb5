/*
 * Loads study modules and their nested topics from Supabase, flattens the topics into a searchable
 * list, and publishes the modules, search, subject selection and refresh flags through one
 * LearnUiState flow. Construction starts two coroutines: one copies the user's subjects into the
 * state, and the other runs the first fetch. Later refreshes reuse the same fetch, which sends a
 * snackbar message on failure and rethrows so each caller adds its own handling. The last pager
 * page for each subject is kept in a plain map outside the UI state.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.logging
import com.obrinix.domain.UserSessionManager
import com.obrinix.model.DisplayTopic
import com.obrinix.model.ModuleWithTopics
import com.obrinix.model.UserState
import com.obrinix.model.uistate.LearnUiState
import com.obrinix.ui.SnackbarManager
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LearnViewModel(
    private val supabaseClient: SupabaseClient,
    private val userSessionManager: UserSessionManager,
    internal val userState: StateFlow<UserState?>,
    internal val snackbarManager: SnackbarManager
) : ScreenModel {
    private val log = logging("LearnViewModel")
    /**
     * Flattened topics of every module, replaced on each successful fetch; search filters this
     * list, so a search before the first fetch finds nothing.
     */
    private var allTopics: List<DisplayTopic> = emptyList()
    private val _uiState = MutableStateFlow(LearnUiState())
    val uiState: StateFlow<LearnUiState> = _uiState.asStateFlow()
    /**
     * Keyed by subject id; writes here emit no state update.
     */
    private val pagerPositions = mutableMapOf<String, Int>()

    init {
        // Keep the subject list in sync with the signed-in user
        screenModelScope.launch {
            userState.collect { user ->
                val subjects = user?.subjects ?: emptyList()
                _uiState.update { it.copy(subjects = subjects) }
            }
        }
        fetchInitialData()
    }

    private fun fetchInitialData() {
        screenModelScope.launch {
            if (!_uiState.value.isRefreshing) {
                _uiState.update { it.copy(isRefreshing = true) }
            }
            try {
                fetchModulesAndTopics()
            } catch (e: Exception) {
                // A failed first load marks the screen offline, after the fetch has already sent
                // its own snackbar message.
                _uiState.update { it.copy(isOffline = true) }
            } finally {
                if (_uiState.value.isRefreshing) {
                    _uiState.update { it.copy(isRefreshing = false) }
                }
            }
        }
    }

    fun refreshHomeData() {
        screenModelScope.launch {
            _uiState.update { it.copy(isRefreshing = true) }
            try {
                coroutineScope {
                    fetchModulesAndTopics()
                }
            } catch (e: Exception) {
                // The fetch has already sent its own message, so a failed refresh sends two
                // snackbar messages.
                snackbarManager.sendMessage("Refresh failed.")
            } finally {
                _uiState.update { it.copy(isRefreshing = false) }
            }
        }
    }

    private suspend fun fetchModulesAndTopics() {
        try {
            val moduleResponse = supabaseClient.from("modules")
                .select(Columns.raw("*, topics(*)")) {
                    order(column = "in_order", order = Order.ASCENDING)
                    // The first order sorts the modules; this one sorts the topics inside each
                    // module by their own in_order.
                    order(column = "in_order", order = Order.ASCENDING, referencedTable = "topics")
                }.decodeList<ModuleWithTopics>()

            this.allTopics = moduleResponse.flatMap { moduleWithTopics ->
                moduleWithTopics.topics.map { topic ->
                    DisplayTopic(
                        topic = topic,
                        module = moduleWithTopics
                    )
                }
            }

            _uiState.update { state ->
                state.copy(
                    modules = moduleResponse,
                    selectedSubjectId = state.selectedSubjectId ?: moduleResponse.firstOrNull()?.subjectId
                )
            }
        } catch (e: Exception) {
            snackbarManager.sendMessage("Couldn't fetch study modules.")
            log.e { e.message.toString() }
            // Rethrows so the caller can either set the offline flag or show the refresh message.
            throw e
        }
    }

    fun onSearchQueryChanged(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
        // An empty query would match every topic, so blank input clears the results instead.
        if (query.isBlank()) {
            _uiState.update { it.copy(searchResults = emptyList()) }
        } else {
            val filteredTopics = allTopics.filter {
                // Case-insensitive substring match, so "alg" matches "Linear Algebra".
                it.topic.name.contains(query, ignoreCase = true)
            }
            _uiState.update { it.copy(searchResults = filteredTopics) }
        }
    }

    fun onSearchActiveChanged(isActive: Boolean) {
        // Closing search resets the query and results, while opening it keeps them.
        _uiState.update {
            it.copy(
                isSearchActive = isActive,
                searchQuery = if (!isActive) "" else it.searchQuery,
                searchResults = if (!isActive) emptyList() else it.searchResults
            )
        }
    }

    fun selectSubject(subjectId: String) {
        _uiState.update { it.copy(selectedSubjectId = subjectId) }
    }

    fun onPagerScrolled(subjectId: String, page: Int) {
        pagerPositions[subjectId] = page
    }

    fun getInitialPageForSubject(subjectId: String): Int {
        // A subject that has never been scrolled starts on page 0.
        return pagerPositions[subjectId] ?: 0
    }
}
