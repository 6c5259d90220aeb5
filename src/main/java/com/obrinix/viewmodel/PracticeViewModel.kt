/*
 * Drives a swipeable practice pager whose pages are questions, loading placeholders, error pages,
 * upsell pages and a quiz completion card, all kept in one PracticeUiState flow. In free practice,
 * LoadingItems are appended to the pager, and a collector started in init turns each one into a
 * question through GetNextQuestionUseCase, one load at a time under a mutex. In quiz mode, a
 * question set is fetched whole. Answers are checked locally against the shuffled choices and then
 * submitted with the repetition state captured at load time. Filters, likes and reports update the
 * state optimistically and revert or notify through SnackbarManager on failure.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.logging
import com.obrinix.domain.GetNextQuestionUseCase
import com.obrinix.domain.SubmitAnswerUseCase
import com.obrinix.domain.UserSessionManager
import com.obrinix.model.CardType
import com.obrinix.model.PagerItem
import com.obrinix.model.PagerItem.ErrorItem
import com.obrinix.model.PagerItem.LoadingItem
import com.obrinix.model.PagerItem.QuestionItem
import com.obrinix.model.PagerItem.ReinforcementCardItem
import com.obrinix.model.PagerItem.UpsellItem
import com.obrinix.model.QuestionDisplayState
import com.obrinix.model.QuestionFilter
import com.obrinix.model.SubscriptionStatus
import com.obrinix.model.UserRepetitionState
import com.obrinix.model.UserState
import com.obrinix.model.uistate.PracticeUiState
import com.obrinix.repository.PracticeRepository
import com.obrinix.repository.ReportReason
import com.obrinix.ui.SnackbarManager
import com.obrinix.util.AppEvent
import com.obrinix.util.EventBus
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.exceptions.HttpRequestException
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlin.math.max

/**
 * A non-null questionSetId puts the model in quiz mode for its whole life; a null one means
 * open-ended practice driven by the filter in the UI state.
 */
class PracticeViewModel(
    private val questionSetId: String?,
    private val getNextQuestionUseCase: GetNextQuestionUseCase,
    private val submitAnswerUseCase: SubmitAnswerUseCase,
    private val practiceRepository: PracticeRepository,
    private val supabaseClient: SupabaseClient,
    private val snackbarManager: SnackbarManager,
    private val userSessionManager: UserSessionManager,
    internal val _userState: MutableStateFlow<UserState>,
) : ScreenModel {
    private val log = logging("PracticeViewModel")

    private val _uiState = MutableStateFlow(PracticeUiState())
    val uiState = _uiState.asStateFlow()
    /**
     * Number of pages kept ahead of the current page in free practice; fillPreloadBuffer extends
     * the pager so index currentPagerIndex + preloadBuffer exists.
     */
    private val preloadBuffer = 2

    val userState: StateFlow<UserState> = _userState

    private val isQuizMode = questionSetId != null
    /**
     * Only onPageChanged sets this flag, and once set it stays true.
     */
    private var isQuizCompleted = false
    /**
     * Size of the loaded quiz set, used by onPageChanged to decide when every question has been
     * passed.
     */
    private var quizQuestionCount = 0
    private var topicToSubjectUUIDMap: Map<String, String> = emptyMap()
    /**
     * Repetition state returned with each practice question, keyed by question id, handed back to
     * SubmitAnswerUseCase when that question is checked. Quiz questions never get an entry here.
     */
    private val initialRepetitionStates = mutableMapOf<String, UserRepetitionState>()
    /**
     * Ids of placeholders whose load has begun; a placeholder's id is added once, so later
     * emissions or direct launches for the same id do nothing.
     */
    private val startedPlaceholderIds = mutableSetOf<String>()
    private val placeholderLoadMutex = Mutex()

    /**
     * A missing subscription gives a null status, which is not in the list, so such users count as
     * non-pro.
     */
    internal fun isProUser(): Boolean =
        _userState.value.activeSubscription?.status in listOf(SubscriptionStatus.trialing, SubscriptionStatus.active)

    init {
        log.i { "[DEBUG] VM INIT START" }

        // Quiz mode fetches filters as a background task, so the filter loading flag is not raised
        // while the quiz itself loads.
        if (isQuizMode) {
            loadQuizQuestions()
            fetchAvailableFilters(isBackgroundTask = true)
        } else {
            fetchAvailableFilters(isBackgroundTask = false)

            val initialItems = when {
                // Pro users start with three placeholders, which the reactive loader fills.
                // Everyone else gets one placeholder followed by an upsell page.
                isProUser() -> List(3) { PagerItem.LoadingItem() }
                else -> listOf(PagerItem.LoadingItem(), PagerItem.UpsellItem())
            }
            log.i { "[DEBUG] Setting initial items. Count: ${initialItems.size}" }

            _uiState.update { it.copy(pagerItems = initialItems) }
        }

        screenModelScope.launch {
            // Another screen may edit a question; the matching pages here are refreshed from the
            // repository when the bus reports it.
            EventBus.events.filterIsInstance<AppEvent.QuestionUpdated>().collect { event ->
                updateQuestionInState(event.questionId)
            }
        }

        // Every state emission re-reads the LoadingItem ids and launches a load for each one; a
        // placeholder already started is skipped by loadQuestionForPlaceholder. Appending a
        // LoadingItem to pagerItems is therefore enough to get it filled; fillPreloadBuffer and
        // applyFilter rely on this.
        screenModelScope.launch {
            log.i { "[DEBUG] Starting reactive loader..." }
            _uiState
                .mapLatest { state -> state.pagerItems.filterIsInstance<LoadingItem>().map { it.stableId } }
                .collect { placeholderIds ->
                    placeholderIds.forEach { placeholderId ->
                        log.i { "[DEBUG] Found placeholder: $placeholderId. Launching load job." }
                        launch { loadQuestionForPlaceholder(placeholderId) }
                    }
                }
        }
    }

    override fun onDispose() {
        super.onDispose()
    }

    /**
     * Fills one LoadingItem with the next question for the current filter, or turns it into an
     * ErrorItem on failure, or removes it when nothing is left. Each state change looks the
     * placeholder up by stableId again, because the pager may have been rebuilt (for example by
     * applyFilter) while the use case ran; a placeholder no longer present is left alone.
     */
    private suspend fun loadQuestionForPlaceholder(placeholderId: String) {
        // --- LOUD DEBUG LOG ---
        log.e { "[DEBUG] ==> loadQuestionForPlaceholder called for ID: $placeholderId" }

        // Loads run one at a time and once per placeholder, so each load's exclusions hold the
        // questions placed by the loads before it.
        placeholderLoadMutex.lock()
        try {
            // The check sits inside the mutex, so two callers racing on the same id cannot both
            // pass it. The return still goes through finally, which releases the lock.
            if (!startedPlaceholderIds.add(placeholderId)) return
            val userId = supabaseClient.auth.currentUserOrNull()?.id ?: run {
                log.e { "[DEBUG] User ID is null, cannot load question." }
                return
            }

            // Questions already in the pager are excluded, so a new question never repeats one
            // that is shown. Because loads are serialized, this set includes the questions placed
            // by earlier loads.
            val exclusions = _uiState.value.pagerItems.filterIsInstance<QuestionItem>().map { it.question.id }.toSet()
            log.e { "[DEBUG] Calling UseCase with filter: ${_uiState.value.filter} and exclusion set size: ${exclusions.size}" }
            val filter = _uiState.value.filter

            val pairResult = getNextQuestionUseCase.execute(userId, filter, exclusions)

            // --- LOUD DEBUG LOG ---
            log.e { "[DEBUG] <== UseCase returned. Result is null: ${pairResult.getOrNull() == null}" }

            pairResult.onFailure { error ->
                log.e(error) { "[DEBUG] UseCase FAILED for placeholder $placeholderId." }
                // The ErrorItem keeps the placeholder's id as failedPlaceholderId, which
                // retryLoadForPlaceholder uses to find it again. An HttpRequestException is
                // reported as being offline and any other error as a generic failure.
                _uiState.update { currentState ->
                    val index = currentState.pagerItems.indexOfFirst { it.stableId == placeholderId }
                    if (index == -1) return@update currentState

                    val errorMessage =
                        if (error is HttpRequestException) "You appear to be offline." else "An error occurred."
                    val newItemsList = currentState.pagerItems.toMutableList()
                    newItemsList[index] = ErrorItem(errorMessage, placeholderId)
                    currentState.copy(pagerItems = newItemsList)
                }
                return
            }

            pairResult.onSuccess { questionAndState ->
                if (questionAndState == null) {
                    _uiState.update { currentState ->
                        log.e {
                            val placeholderIndex =
                                currentState.pagerItems.indexOfFirst { it.stableId == placeholderId }
                            "[DEBUG] SUCCESS but no questions found. Removing placeholder at index $placeholderIndex."
                        }
                        val newList = currentState.pagerItems.filter { it.stableId != placeholderId }
                        log.e { "[DEBUG] New list will be: ${newList.map { it::class.simpleName }}" }
                        currentState.copy(
                            pagerItems = newList,
                            noMoreQuestionsForFilter = true
                        )
                    }
                    return
                }

                val (question, repetitionState) = questionAndState

                // Fetch like status for this single question
                val likeStatusResult = practiceRepository.getLikeStatus(listOf(question.id), userId)
                // If the like lookup fails, the question is still shown, and it is shown as not
                // liked.
                val isLiked = likeStatusResult.getOrNull()?.contains(question.id) ?: false

                _uiState.update { currentState ->
                    val placeholderIndex =
                        currentState.pagerItems.indexOfFirst { it.stableId == placeholderId }

                    if (placeholderIndex == -1) {
                        log.e {
                            "[DEBUG] Placeholder ID $placeholderId not found in current state. Bailing out."
                        }
                        return@update currentState
                    }

                    log.e {
                        "[DEBUG] SUCCESS: Got question ${question.id}. Replacing placeholder at index $placeholderIndex."
                    }

                    // Stored only once the placeholder is confirmed present, so checkAnswer later
                    // finds the state for any question actually on screen.
                    initialRepetitionStates[question.id] = repetitionState

                    // Choices are shuffled once here, and the selections and the answer check all
                    // refer to positions in this shuffled list.
                    val newItem = QuestionItem(
                        question,
                        QuestionDisplayState(question.choices.shuffled()),
                        isLiked = isLiked
                    )
                    val newList = currentState.pagerItems.toMutableList()
                    newList[placeholderIndex] = newItem
                    log.e { "[DEBUG] New list will be: ${newList.map { it::class.simpleName }}" }
                    currentState.copy(pagerItems = newList)
                }
            }
        } catch (e: Exception) {
            // Catches any failure while loading the question for this placeholder
            log.e(e) { "[DEBUG] UNHANDLED EXCEPTION in loadQuestionForPlaceholder for ID $placeholderId" }
        } finally {
            placeholderLoadMutex.unlock()
        }
    }

    /**
     * Starts over after a failure: user data is refreshed in the background, and the pager is
     * rebuilt from scratch. A refresh error is only shown as a snackbar and does not stop the
     * reload.
     */
    internal fun retryToLoad() {
        screenModelScope.launch {
            try {
                userSessionManager.refreshUserData()
            } catch (e: Exception) {
                snackbarManager.sendMessage("Couldn't refresh data: ${e.message}")
            }
        }

        if (isQuizMode) {
            loadQuizQuestions()
            return
        }

        // Clearing the list also removes any ErrorItem, which would otherwise make
        // fillPreloadBuffer return without adding anything.
        _uiState.update { it.copy(pagerItems = emptyList()) }
        // This must come before fillPreloadBuffer: its synchronous state update resets
        // noMoreQuestionsForFilter, and without that reset fillPreloadBuffer would return early
        // when the filter had earlier run dry.
        fetchAvailableFilters(isBackgroundTask = false)
        // With the pager now empty, fillPreloadBuffer adds a single placeholder and launches its
        // load directly.
        fillPreloadBuffer()
        // As at the first load, non-pro users get an upsell page after the placeholder.
        if (!isProUser()) _uiState.update { it.copy(pagerItems = it.pagerItems + UpsellItem()) }
    }

    /**
     * Replaces the whole pager with the set's questions in order, followed by a completion card.
     * isLoadingInitial covers the fetch. On failure the pager is left as it was and a snackbar is
     * sent.
     */
    private fun loadQuizQuestions() {
        _uiState.update { it.copy(isLoadingInitial = true) }
        screenModelScope.launch {
            // questionSetId is non-null here because this is reached only when isQuizMode is true.
            practiceRepository.getQuestionsForSet(questionSetId!!)
                .onSuccess { questions ->
                    quizQuestionCount = questions.size
                    val quizItems = questions.map {
                        QuestionItem(it, QuestionDisplayState(it.choices.shuffled()))
                    }
                    val finalItems = if (isProUser()) {
                        quizItems + ReinforcementCardItem(CardType.QUIZ_COMPLETE)
                    } else {
                        val quizListWithUpsell = quizItems.toMutableList<PagerItem>()
                        if (quizListWithUpsell.isNotEmpty()) {
                            // For non-pro users the upsell goes right after the first question.
                            // For example, [Q0, Q1, Q2] becomes [Q0, Upsell, Q1, Q2,
                            // QuizComplete]. An empty set gets no upsell, only the completion
                            // card.
                            quizListWithUpsell.add(1, UpsellItem())
                        }
                        quizListWithUpsell + ReinforcementCardItem(CardType.QUIZ_COMPLETE)
                    }
                    _uiState.update { it.copy(isLoadingInitial = false, pagerItems = finalItems) }
                }
                .onFailure { exception ->
                    val errorMessage = "Failed to load quiz: ${exception.message}"
                    log.e(exception) { errorMessage }
                    snackbarManager.sendMessage(errorMessage)
                    _uiState.update { it.copy(isLoadingInitial = false) }
                }
        }
    }

    /**
     * Loads subjects with topics and the available collections in parallel. A failed fetch is
     * logged and replaced by an empty list, so one failure does not block the other. A background
     * call leaves isLoadingFilters and noMoreQuestionsForFilter untouched.
     */
    private fun fetchAvailableFilters(isBackgroundTask: Boolean = false) {
        if (!isBackgroundTask) _uiState.update { it.copy(isLoadingFilters = true, noMoreQuestionsForFilter = false) }
        screenModelScope.launch {
            val subjectsDeferred = async { practiceRepository.getSubjectsWithTopics() }
            val collectionsDeferred = async { practiceRepository.getAvailableCollections() }

            val subjectsResult = subjectsDeferred.await()
            val collectionsResult = collectionsDeferred.await()

            _uiState.update {
                val subjectsWithTopics = subjectsResult.getOrElse { e ->
                    log.e(e) { "Failed to fetch subjects with topics." }
                    emptyList()
                }

                val availableCollections = collectionsResult.getOrElse { e ->
                    log.e(e) { "Failed to fetch collections." }
                    emptyList()
                }

                it.copy(
                    isLoadingFilters = if (isBackgroundTask) it.isLoadingFilters else false,
                    subjectsWithTopics = subjectsWithTopics,
                    availableCollections = availableCollections
                )
            }
        }
    }

    /**
     * Grows the free-practice pager with placeholders and relies on the reactive loader in init to
     * fill them. It does nothing while an ErrorItem is present, so a failed load stops further
     * growth until it is retried.
     */
    private fun fillPreloadBuffer() {
        val currentState = _uiState.value
        // A quiz holds only its set's questions and ends with its completion card.
        if (isQuizMode || currentState.noMoreQuestionsForFilter) return

        if (currentState.pagerItems.any { it is ErrorItem }) return

        // An empty pager has no current page to measure from, so one placeholder is added and its
        // load is launched here as well. A second launch from the reactive loader for the same id
        // is skipped by startedPlaceholderIds.
        if (currentState.pagerItems.isEmpty()) {
            val placeholder = LoadingItem()
            _uiState.update { it.copy(pagerItems = it.pagerItems + placeholder) }
            screenModelScope.launch {
                loadQuestionForPlaceholder(placeholder.stableId)
            }
            return
        }

        val targetIndex = currentState.currentPagerIndex + preloadBuffer

        // Every page counts toward the size, upsell pages included. For example, with
        // currentPagerIndex 3 and 4 items, targetIndex is 5 and 5 + 1 - 4 = 2 placeholders are
        // appended. With 6 or more items, nothing is added.
        val neededPlaceholders = targetIndex + 1 - currentState.pagerItems.size

        if (neededPlaceholders > 0) {
            val placeholders = List(neededPlaceholders) { LoadingItem() }
            _uiState.update { it.copy(pagerItems = it.pagerItems + placeholders) }
        }
    }

    fun onPageChanged(newIndex: Int) {
        // The index is clamped to the pager's range. An empty pager yields the range 0..0, so the
        // index becomes 0.
        val coercedIndex = newIndex.coerceIn(0, max(0, _uiState.value.pagerItems.size - 1))

        _uiState.update { it.copy(currentPagerIndex = coercedIndex) }

        // Completion is set once every question lies before this page (an upsell page may sit
        // among them), and never cleared.
        if (isQuizMode && !isQuizCompleted && _uiState.value.pagerItems.take(coercedIndex).count { it is QuestionItem } >= quizQuestionCount) {
            isQuizCompleted = true
        }

        // In quiz mode this returns at once, so swiping only extends the pager in free practice.
        fillPreloadBuffer()
    }

    /**
     * Adds the choice index to the page's selection, or removes it if already selected, so several
     * choices can be selected at once. Pages that are not questions, and questions already
     * checked, are left unchanged.
     */
    fun selectAnswer(pageIndex: Int, selectedChoiceIndex: Int) {
        _uiState.update { currentState ->
            val item = currentState.pagerItems.getOrNull(pageIndex) as? QuestionItem
                ?: return@update currentState

            if (item.displayState.isChecked) return@update currentState

            val newAnswerIndices = if (item.displayState.selectedAnswerIndices.contains(selectedChoiceIndex)) {
                item.displayState.selectedAnswerIndices - selectedChoiceIndex
            } else {
                item.displayState.selectedAnswerIndices + selectedChoiceIndex
            }

            val newDisplayState =
                item.displayState.copy(selectedAnswerIndices = newAnswerIndices)

            val newList = currentState.pagerItems.toMutableList()
            newList[pageIndex] = item.copy(displayState = newDisplayState)
            currentState.copy(pagerItems = newList)
        }
    }

    /**
     * Copies the applied filter into the temporary selections, so the dialog edits a draft;
     * dismissing keeps the applied filter, and only applyFilter commits the draft.
     */
    fun openFilterDialog() {
        val currentFilter = _uiState.value.filter
        _uiState.update {
            it.copy(
                showFilterDialog = true,
                tempSelectedTopics = currentFilter.topicIds,
                tempSelectedCollections = currentFilter.collectionIds
            )
        }
    }

    fun dismissFilterDialog() {
        _uiState.update { it.copy(showFilterDialog = false) }
    }

    fun toggleTopicInDialog(topicId: String) {
        _uiState.update {
            val newSet =
                if (it.tempSelectedTopics.contains(topicId)) it.tempSelectedTopics - topicId else it.tempSelectedTopics + topicId
            it.copy(tempSelectedTopics = newSet)
        }
    }

    /**
     * Acts on all of a subject's topics at once. If every one is already selected they are all
     * removed; otherwise the missing ones are added, so a partly selected subject becomes fully
     * selected. An unknown subject, or one without topics, changes nothing.
     */
    fun toggleSubjectInDialog(subjectName: String) {
        val state = _uiState.value
        val subject = state.subjectsWithTopics.find { it.name == subjectName } ?: return

        val topicIdsInSubject = subject.topics.map { it.id }.toSet()
        if (topicIdsInSubject.isEmpty()) return

        _uiState.update { currentState ->
            val newSelectedTopics =
                if (currentState.tempSelectedTopics.containsAll(topicIdsInSubject)) {
                    currentState.tempSelectedTopics - topicIdsInSubject
                } else {
                    currentState.tempSelectedTopics + topicIdsInSubject
                }
            currentState.copy(tempSelectedTopics = newSelectedTopics)
        }
    }

    fun toggleCollectionInDialog(collectionId: String) {
        _uiState.update {
            val newSet =
                if (it.tempSelectedCollections.contains(collectionId)) it.tempSelectedCollections - collectionId else it.tempSelectedCollections + collectionId
            it.copy(tempSelectedCollections = newSet)
        }
    }

    fun toggleAllCollectionsInDialog() {
        _uiState.update { currentState ->
            val allCollections = currentState.availableCollections
            val newSelection =
                if (currentState.tempSelectedCollections.size == allCollections.size && allCollections.isNotEmpty()) {
                    emptySet()
                } else {
                    allCollections.map { it.id }.toSet()
                }
            currentState.copy(tempSelectedCollections = newSelection)
        }
    }

    /**
     * Commits the draft selections. The subjects in the new filter are those that own at least one
     * selected topic.
     */
    fun applyFilter() {
        val state = _uiState.value

        val newSubjectIds = state.subjectsWithTopics
            .filter { subject ->
                subject.topics.any { topic -> topic.id in state.tempSelectedTopics }
            }
            .map { it.id }
            .toSet()

        val newFilter = QuestionFilter(
            subjects = newSubjectIds,
            topicIds = state.tempSelectedTopics,
            collectionIds = state.tempSelectedCollections
        )

        _uiState.update { currentState ->
            val currentItems = currentState.pagerItems
            // Pages before the current one are kept, while the current page and everything after
            // it are replaced, since they were loaded under the old filter. For example, at index
            // 2, [Q0, Q1, Q2, Loading] becomes [Q0, Q1, Loading], plus an upsell page for non-pro
            // users.
            val itemsToKeep = currentItems.take(currentState.currentPagerIndex)

            var finalItems = itemsToKeep + LoadingItem()

            if (!isProUser()) {
                finalItems = finalItems + UpsellItem()
            }

            currentState.copy(
                pagerItems = finalItems,
                filter = newFilter,
                showFilterDialog = false,
                noMoreQuestionsForFilter = false,
            )
        }
        // The new LoadingItem is filled by the reactive loader. This call then tops the pager up
        // to preloadBuffer pages past the current index.
        fillPreloadBuffer()
    }

    /**
     * Grades the current selection locally, marks the page as checked right away, and then records
     * the result through SubmitAnswerUseCase in the background. A failed submission only shows a
     * snackbar; the page stays checked.
     */
    fun checkAnswer(pageIndex: Int) {
        val item =
            _uiState.value.pagerItems.getOrNull(pageIndex) as? QuestionItem ?: return
        if (item.displayState.isChecked) return

        val question = item.question
        val displayState = item.displayState
        // Correct positions are taken from the shuffled choices, because the selected indices
        // refer to that order.
        val correctIndices =
            displayState.shuffledChoices.indices.filter { displayState.shuffledChoices[it].isCorrect }
                .toSet()
        val selectedIndices = displayState.selectedAnswerIndices
        // The answer is right only if the two sets are exactly equal. For example, if choices 0
        // and 2 are correct, selecting only {0} is wrong, and so is selecting {0, 1, 2}.
        val isCorrect = selectedIndices == correctIndices

        val finalDisplayState =
            displayState.copy(isChecked = true, isCorrect = isCorrect)

        _uiState.update {
            val newList = it.pagerItems.toMutableList()
            newList[pageIndex] = item.copy(displayState = finalDisplayState)
            it.copy(isSubmitting = true, pagerItems = newList)
        }

        screenModelScope.launch {
            try {
                val userId = supabaseClient.auth.currentUserOrNull()?.id ?: return@launch
                // Quiz questions have no stored state, so null is passed for them.
                val preComputedInitialState = initialRepetitionStates[question.id]

                val submissionResult =
                    submitAnswerUseCase.execute(userId, question.id, isCorrect, preComputedInitialState)

                if (submissionResult.isSuccess) {
                    // For non-pro users, a successful answer moves the upsell page one question
                    // further along. Pro users instead get the preload buffer topped up.
                    if (!isProUser()) {
                        _uiState.update { currentState ->
                            val oldUpsellIndex =
                                currentState.pagerItems.indexOfFirst { it is UpsellItem }
                            if (oldUpsellIndex == -1) return@update currentState

                            val listWithoutOldUpsell = currentState.pagerItems
                                .filter { item -> item !is UpsellItem }
                                .toMutableList()

                            // The old upsell's index is reused as a start point in the list
                            // without it, and the upsell is reinserted after the first question or
                            // placeholder found there. For example, [Q0, Upsell, Q1] becomes [Q0,
                            // Q1] with oldUpsellIndex 1, Q1 is found at offset 0, and the upsell goes
                            // to index 2: [Q0, Q1, Upsell].
                            val nextItemOffset =
                                listWithoutOldUpsell.subList(oldUpsellIndex, listWithoutOldUpsell.size).indexOfFirst {
                                    it is QuestionItem || it is LoadingItem
                                }

                            if (nextItemOffset != -1) {
                                listWithoutOldUpsell.add(
                                    oldUpsellIndex + nextItemOffset + 1,
                                    UpsellItem()
                                )
                            } else {
                                // Nothing follows the old upsell position, so a placeholder is
                                // appended ahead of the upsell. [Q0, Upsell] becomes [Q0, Loading,
                                // Upsell], and the reactive loader then fills that placeholder. A
                                // quiz gets none: its completion card ends it.
                                if (!isQuizMode) listWithoutOldUpsell.add(LoadingItem())
                                listWithoutOldUpsell.add(UpsellItem())
                            }
                            currentState.copy(pagerItems = listWithoutOldUpsell)
                        }
                    } else {
                        fillPreloadBuffer()
                    }
                }
                if (submissionResult.isFailure) snackbarManager.sendMessage("Error saving progress.")
            } finally {
                // This runs even when there is no user and the launch returns early, so
                // isSubmitting never stays true.
                _uiState.update { it.copy(isSubmitting = false) }
            }
        }
    }

    /**
     * Fetches the latest version of a question and swaps it into every matching QuestionItem.
     * Display state, like and report flags stay as they were. A failed fetch or a null result
     * leaves the pager unchanged.
     */
    private fun updateQuestionInState(questionId: String) {
        screenModelScope.launch {
            val questionResult = practiceRepository.getQuestionById(questionId)

            questionResult.onSuccess { updatedQuestion ->
                if (updatedQuestion != null) {
                    val newPagerItems = _uiState.value.pagerItems.map { item ->
                        if (item is QuestionItem && item.question.id == questionId) {
                            item.copy(question = updatedQuestion)
                        } else {
                            item
                        }
                    }
                    _uiState.update { currentState ->
                        currentState.copy(pagerItems = newPagerItems)
                    }
                }
            }
        }
    }

    /**
     * Turns the ErrorItem carrying failedPlaceholderId back into a loading page and starts its
     * load.
     */
    fun retryLoadForPlaceholder(failedPlaceholderId: String) {
        var newLoadingItem: LoadingItem? = null

        _uiState.update { currentState ->
            val index = currentState.pagerItems.indexOfFirst {
                it is ErrorItem && it.failedPlaceholderId == failedPlaceholderId
            }
            if (index == -1) return@update currentState

            // A fresh LoadingItem is needed because the failed placeholder's id is already in
            // startedPlaceholderIds, so a load for that id would return without doing anything.
            val loadingItem = LoadingItem()
            newLoadingItem = loadingItem
            val newList = currentState.pagerItems.toMutableList()
            newList[index] = loadingItem
            currentState.copy(pagerItems = newList)
        }

        // The item is set only when the ErrorItem was found. The reactive loader may also launch a
        // load for the new id, but startedPlaceholderIds lets only one run.
        newLoadingItem?.let {
            screenModelScope.launch {
                loadQuestionForPlaceholder(it.stableId)
            }
        }
    }

    fun triggerUpgradeModal() {
        _uiState.update { it.copy(showUpgradeModal = true) }
    }

    fun dismissUpgradeModal() {
        _uiState.update { it.copy(showUpgradeModal = false) }
    }

    /**
     * Flips the like flag on every page showing the question before the repository call, and
     * restores the captured value if the call fails. Without a signed-in user nothing changes.
     */
    fun toggleLike(questionId: String) {
        val userId = supabaseClient.auth.currentUserOrNull()?.id ?: return

        var originalIsLikedState = false

        // Optimistic update
        _uiState.update { currentState ->
            val newPagerItems = currentState.pagerItems.map { item ->
                if (item is QuestionItem && item.question.id == questionId) {
                    originalIsLikedState =
                        item.isLiked // Capture state for reverting
                    item.copy(isLiked = !item.isLiked)
                } else {
                    item
                }
            }
            currentState.copy(pagerItems = newPagerItems)
        }

        screenModelScope.launch {
            // The captured value decides the direction: a question that was liked is unliked, and
            // otherwise it is liked.
            val result = if (originalIsLikedState) {
                // If it was liked, now we are unliking it
                practiceRepository.unlikeQuestion(questionId, userId)
            } else {
                // If it wasn't liked, now we are liking it
                practiceRepository.likeQuestion(questionId, userId)
            }
            if (result.isFailure) {
                // Revert the state on failure
                _uiState.update { currentState ->
                    val revertedPagerItems = currentState.pagerItems.map { item ->
                        if (item is QuestionItem && item.question.id == questionId) {
                            item.copy(isLiked = originalIsLikedState)
                        } else item
                    }
                    currentState.copy(pagerItems = revertedPagerItems)
                }
                snackbarManager.sendMessage("Could not update like status. Please try again.")
            }
        }
    }

    // --- Report Dialog Logic ---

    fun openReportDialog() {
        // The report dialog opens only when the current page is a question; on any other page this
        // does nothing.
        val currentQuestionItem = _uiState.value.pagerItems.getOrNull(_uiState.value.currentPagerIndex)
        if (currentQuestionItem is QuestionItem) {
            _uiState.update {
                it.copy(
                    showReportDialog = true,
                    questionToReport = currentQuestionItem
                )
            }
        }
    }

    fun dismissReportDialog() {
        _uiState.update { it.copy(showReportDialog = false, questionToReport = null) }
    }

    /**
     * Marks the reported question as reported right away and sends the report. On failure the flag
     * is cleared again and a snackbar asks the user to retry.
     */
    fun submitReport(reason: Set<ReportReason>, comment: String?) {
        val questionToReport = _uiState.value.questionToReport ?: return
        // The id is read before dismissReportDialog, because dismissing clears questionToReport.
        val questionId = questionToReport.question.id

        dismissReportDialog()

        // Optimistic update
        _uiState.update { currentState ->
            val newPagerItems = currentState.pagerItems.map { item ->
                if (item is QuestionItem && item.question.id == questionId) {
                    item.copy(isReported = true)
                } else {
                    item
                }
            }
            currentState.copy(pagerItems = newPagerItems)
        }

        screenModelScope.launch {
            val result = practiceRepository.submitReport(questionId, reason, comment)
            result.onSuccess {
                snackbarManager.sendMessage("Thank you, your report has been submitted.")
            }.onFailure {
                log.e(it) { "Failed to submit report" }
                snackbarManager.sendMessage("Could not submit report. Please try again.")
                // Revert UI on failure
                _uiState.update { currentState ->
                    val revertedPagerItems = currentState.pagerItems.map { item ->
                        if (item is QuestionItem && item.question.id == questionId) {
                            item.copy(isReported = false)
                        } else item
                    }
                    currentState.copy(pagerItems = revertedPagerItems)
                }
            }
        }
    }
}
