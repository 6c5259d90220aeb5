package com.obrinix.repository

import com.obrinix.model.Collection
import com.obrinix.model.Question
import com.obrinix.model.QuestionFilter
import com.obrinix.model.SubjectWithTopics
import com.obrinix.model.UserRepetitionState
import kotlinx.datetime.Instant

/**
 * Each operation reports its outcome through Result, so callers check for failure on the returned
 * value.
 */
interface PracticeRepository {
    suspend fun getAvailableCollections(): Result<List<Collection>>
    suspend fun updateRepetitionState(newState: UserRepetitionState): Result<Unit>
    /**
     * Returns the due question paired with the user's repetition state for it.
     */
    suspend fun getNextDueQuestion(
        userId: String,
        now: Instant,
        filter: QuestionFilter,
        limit: Long = 1,
        excludeIds: Set<String> = emptySet()
    ): Result<Pair<Question, UserRepetitionState>?>

    /**
     * Unlike getNextDueQuestion, this returns only the question, with no repetition state.
     */
    suspend fun getNewQuestion(
        userId: String,
        filter: QuestionFilter,
        limit: Long = 1,
        excludeIds: Set<String> = emptySet()
    ): Result<Question?>

    suspend fun getQuestionsForSet(questionSetId: String): Result<List<Question>>

    /** Logs a completed answer to the user's history. */
    suspend fun logAnswerInHistory(questionId: String, wasCorrect: Boolean): Result<Unit>

    /** Likes a specific question for a user. */
    suspend fun likeQuestion(questionId: String, userId: String): Result<Unit>

    /** Unlikes a specific question for a user. */
    suspend fun unlikeQuestion(questionId: String, userId: String): Result<Unit>

    /** Checks the like status for a list of questions for a user. */
    suspend fun getLikeStatus(questionIds: List<String>, userId: String): Result<Set<String>>

    /** Fetches all subjects along with the topics for each of them. */
    suspend fun getSubjectsWithTopics(): Result<List<SubjectWithTopics>>

    /**
     * A successful result may still hold null, which callers must tell apart from a failure.
     */
    suspend fun getQuestionById(questionId: String): Result<Question?>
    /**
     * Reasons form a Set, so a repeated reason is sent only once.
     */
    suspend fun submitReport(questionId: String, reasons: Set<ReportReason>, comment: String?): Result<Unit>
}
