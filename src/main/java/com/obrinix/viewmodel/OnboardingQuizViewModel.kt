/*
 * Loads a course's onboarding quiz questions through a Supabase RPC, shuffles each question's
 * choices, and publishes progress as a StateFlow of OnboardingQuizUiState. The UI toggles choices
 * with selectAnswer and locks a page with checkAnswer. Once every question is checked, the final
 * score is computed and stored in quizResult. Every change goes through _uiState.update, which
 * replaces the question list with a modified copy. completeOnboarding only writes a flag to
 * Settings.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.KmLog
import com.diamondedge.logging.logging
import com.obrinix.model.PagerItem
import com.obrinix.model.Question
import com.obrinix.model.QuestionDisplayState
import com.obrinix.ui.SnackbarManager
import com.russhwolf.settings.Settings
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class OnboardingQuizViewModel(
    val courseId: String,
    val supabaseClient: SupabaseClient,
    val snackbarManager: SnackbarManager,
    val settings: Settings
) : ScreenModel {

    val log: KmLog = logging("OnboardingQuizViewModel")
    private val _uiState = MutableStateFlow(OnboardingQuizUiState())
    val uiState: StateFlow<OnboardingQuizUiState> = _uiState.asStateFlow()

    init {
        // Loading starts as soon as the instance is built, and results arrive later on
        // screenModelScope.
        loadOnboardingQuiz()
    }

    private fun loadOnboardingQuiz() {
        screenModelScope.launch {
            try {
                val params = buildJsonObject {
                    put("p_course_id", courseId)
                }

                // Each question's choices are shuffled once here and kept in QuestionDisplayState.
                // All later selection, checking and scoring use indices into that shuffled list.
                val questions = supabaseClient.postgrest
                    .rpc(function = "get_onboarding_questions", parameters = params)
                    .decodeList<Question>()
                    .map { question ->
                        // Shuffle choices for each question
                        PagerItem.QuestionItem(
                            question,
                            QuestionDisplayState(shuffledChoices = question.choices.shuffled())
                        )
                    }

                // The list and the cleared loading flag are set in a single update, so observers
                // see both at once.
                _uiState.update { it.copy(questions = questions, isLoading = false) }

                log.e { "QUESTIONS ARE LOADED: " + questions.size }
            } catch (e: Exception) {
                log.e(e) { "Failed to load onboarding quiz for courseId: $courseId" }
                snackbarManager.sendMessage("Couldn't load questions. Please check your connection.")
                // On any failure the existing questions stay as they were. Only the loading flag
                // is cleared, and the user is told through the snackbar.
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun completeOnboarding() {
        // Persists a boolean under "onboarding_complete"; nothing in this class reads it back.
        settings.putBoolean("onboarding_complete", true)
    }

    fun onPageChanged(newIndex: Int) {
        // Stores the index as given, with no range check.
        _uiState.update { it.copy(currentPagerIndex = newIndex) }
    }

    /**
     * Toggles one choice, so several can be selected. For example, {1} becomes {1,3} after tapping
     * 3, then {3} after tapping 1. An unknown page index leaves the state unchanged.
     */
    fun selectAnswer(pageIndex: Int, selectedChoiceIndex: Int) {
        _uiState.update { state ->
            val pagerItem = state.questions.getOrNull(pageIndex) ?: return@update state

            // Prevent changing answer after checking
            if (pagerItem.displayState.isChecked) {
                return@update state
            }

            val currentSelections = pagerItem.displayState.selectedAnswerIndices
            val newSelections = if (selectedChoiceIndex in currentSelections) {
                currentSelections - selectedChoiceIndex
            } else {
                currentSelections + selectedChoiceIndex
            }

            val updatedDisplayState = pagerItem.displayState.copy(selectedAnswerIndices = newSelections)
            val updatedQuestions = state.questions.toMutableList().apply {
                this[pageIndex] = pagerItem.copy(displayState = updatedDisplayState)
            }
            state.copy(questions = updatedQuestions)
        }
    }

    fun checkAnswer(pageIndex: Int) {
        _uiState.update { state ->
            val pagerItem = state.questions.getOrNull(pageIndex) ?: return@update state
            // Checking is one-way. A repeated check on the same page changes nothing, so the
            // page's result and the final score are not recomputed for it.
            if (pagerItem.displayState.isChecked) return@update state

            // Use the shuffled choices from the displayState to determine correctness
            val shuffledChoices = pagerItem.displayState.shuffledChoices
            val correctAnswers = shuffledChoices.indices.filter { shuffledChoices[it].isCorrect }.toSet()
            // A question is correct only when the selected set exactly equals the set of correct
            // indices. With correct {0,2}, both {0} and {0,1,2} count as wrong.
            val isCorrect = pagerItem.displayState.selectedAnswerIndices == correctAnswers

            val updatedDisplayState = pagerItem.displayState.copy(isChecked = true, isCorrect = isCorrect)
            val updatedQuestions = state.questions.toMutableList().apply { this[pageIndex] = pagerItem.copy(displayState = updatedDisplayState) }
            // quizResult is filled only when every question has been checked; until then the
            // previous value is kept.
            val newQuizResult = if (updatedQuestions.all { it.displayState.isChecked }) calculateFinalScore(updatedQuestions) else state.quizResult
            state.copy(questions = updatedQuestions, quizResult = newQuizResult)
        }
    }

    /**
     * Scores per selected choice rather than per question. Each selected correct choice adds one
     * and each selected wrong choice subtracts one. maxScore is the number of correct choices
     * across all questions.
     */
    private fun calculateFinalScore(questions: List<PagerItem.QuestionItem>): QuizResult {
        var correctCount = 0
        var incorrectCount = 0
        var totalCorrectAnswers = 0
        questions.forEach { question ->
            val shuffledChoices = question.displayState.shuffledChoices
            val correctAnswers = shuffledChoices.indices.filter { shuffledChoices[it].isCorrect }.toSet()
            totalCorrectAnswers = totalCorrectAnswers + correctAnswers.count()

            val selectedIndices = question.displayState.selectedAnswerIndices
            correctCount += selectedIndices.count { it in correctAnswers }
            incorrectCount += selectedIndices.count { it !in correctAnswers }
        }
        // Example: correct sets {0,2} and {1} with selections {0,3} and {1} give 2 correct and 1
        // incorrect. That makes userScore 1 out of maxScore 3. A negative difference is raised to
        // 0.
        return QuizResult(userScore = (correctCount - incorrectCount).coerceAtLeast(0), maxScore = totalCorrectAnswers)
    }
}
