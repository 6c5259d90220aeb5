/*
 * Checks the spaced-repetition use cases against an in-memory repository fake. The answer helper
 * runs SubmitAnswerUseCaseImpl once, then checks that exactly one history entry and one saved
 * state were written and that the next review lies at least one interval after the moment before
 * the call; the tests then compare status, learning step, interval, ease and lapses. The last test
 * checks GetNextQuestionUseCaseImpl's order: a due question wins and the new lookup isn't made,
 * otherwise a new question comes with a fresh state, otherwise null.
 */
package com.obrinix.domain

import com.obrinix.model.Collection
import com.obrinix.model.Question
import com.obrinix.model.QuestionFilter
import com.obrinix.model.SubjectWithTopics
import com.obrinix.model.UserRepetitionState
import com.obrinix.repository.PracticeRepository
import com.obrinix.repository.ReportReason
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration.Companion.seconds

/** Keeps what the use cases write and answers the due / new lookups with fixed values. */
private class FakePracticeRepository(
    val due: Pair<Question, UserRepetitionState>? = null,
    val new: Question? = null,
) : PracticeRepository {
    /**
     * The writes each call made, kept so the tests can read them after a call; newAsked tells
     * whether the new-question lookup ran.
     */
    val saved = mutableListOf<UserRepetitionState>()
    val history = mutableListOf<Pair<String, Boolean>>()
    var newAsked = false

    override suspend fun updateRepetitionState(newState: UserRepetitionState) = Result.success(Unit).also { saved += newState }
    override suspend fun logAnswerInHistory(questionId: String, wasCorrect: Boolean) = Result.success(Unit).also { history += questionId to wasCorrect }
    /**
     * Returns the fixed due pair whatever filter, limit or exclusions are passed.
     */
    override suspend fun getNextDueQuestion(userId: String, now: Instant, filter: QuestionFilter, limit: Long, excludeIds: Set<String>) = Result.success(due)
    override suspend fun getNewQuestion(userId: String, filter: QuestionFilter, limit: Long, excludeIds: Set<String>) =
        Result.success(new).also { newAsked = true }
    override suspend fun getAvailableCollections(): Result<List<Collection>> = TODO()
    override suspend fun getQuestionsForSet(questionSetId: String): Result<List<Question>> = TODO()
    override suspend fun likeQuestion(questionId: String, userId: String): Result<Unit> = TODO()
    override suspend fun unlikeQuestion(questionId: String, userId: String): Result<Unit> = TODO()
    override suspend fun getLikeStatus(questionIds: List<String>, userId: String): Result<Set<String>> = TODO()
    override suspend fun getSubjectsWithTopics(): Result<List<SubjectWithTopics>> = TODO()
    override suspend fun getQuestionById(questionId: String): Result<Question?> = TODO()
    override suspend fun submitReport(questionId: String, reasons: Set<ReportReason>, comment: String?): Result<Unit> = TODO()
}

class SpacedRepetitionTest {
    /**
     * One day in seconds, the unit the intervals are kept in.
     */
    private val day = 24 * 60 * 60L
    /**
     * A state for user u and question q with ease 2.5, no lapses, step 0 and a zero interval
     * unless given.
     */
    private fun state(status: String, step: Int = 0, interval: Long = 0, ease: Double = 2.5, lapses: Int = 0) =
        UserRepetitionState("u", "q", Clock.System.now(), null, interval, ease, lapses, status, step)
    private fun question(id: String) = Question(id = id, questionText = id, choices = emptyList(), createdAt = null, subject = "s")

    /** The state saved after one answer, checked to fall due after its interval. */
    private fun answer(initial: UserRepetitionState?, correct: Boolean): UserRepetitionState = runBlocking {
        val repository = FakePracticeRepository()
        // Taken before the call, so the saved timestamps can be bounded below although the use
        // case reads the clock itself.
        val before = Clock.System.now()
        SubmitAnswerUseCaseImpl(repository).execute("u", "q", correct, initial).getOrThrow()
        assertEquals(listOf("q" to correct), repository.history)
        // single() fails the test unless exactly one state was saved.
        repository.saved.single().also {
            // The next review can't be earlier than the interval allows: a 600-second step must
            // fall due no sooner than before plus ten minutes.
            assertTrue(it.nextReviewTimestamp >= before + it.currentIntervalSeconds.seconds)
            assertTrue(it.lastAnsweredTimestamp!! >= before)
        }
    }

    @Test
    fun aNewCardStepsThroughLearningAndGraduatesToADay() {
        // A new card answered right enters learning at step 1 with 600 seconds.
        val first = answer(null, correct = true)
        assertEquals(listOf("learning", 1, 600L), listOf(first.status, first.learningStep, first.currentIntervalSeconds))
        // Right again from step 1 graduates to review: step back to 0 and one day.
        val graduated = answer(first, correct = true)
        assertEquals(listOf("review", 0, day), listOf(graduated.status, graduated.learningStep, graduated.currentIntervalSeconds))
        // Wrong from step 1 stays learning but drops to step 0 and 60 seconds.
        val wrong = answer(first, correct = false)
        assertEquals(listOf("learning", 0, 60L), listOf(wrong.status, wrong.learningStep, wrong.currentIntervalSeconds))
    }

    @Test
    fun aReviewGrowsByTheEaseWhenRightAndLapsesWhenWrong() {
        // Right on a two-day review at ease 2.5 gives 5 days, 2 × 2.5, with ease and lapses
        // unchanged.
        val right = answer(state("review", interval = 2 * day), correct = true)
        assertEquals(listOf("review", 5 * day, 2.5, 0), listOf(right.status, right.currentIntervalSeconds, right.easeFactor, right.lapses))
        // Wrong on a review lowers ease from 1.4 to 1.3, counts the second lapse and restarts at
        // step 0, 60 seconds, as relearning.
        val wrong = answer(state("review", interval = 2 * day, ease = 1.4, lapses = 1), correct = false)
        assertEquals(listOf("relearning", 0, 60L, 1.3, 2), listOf(wrong.status, wrong.learningStep, wrong.currentIntervalSeconds, wrong.easeFactor, wrong.lapses))
        // Relearning steps like learning: right moves to step 1 at 600 seconds while still
        // relearning.
        val relearned = answer(wrong, correct = true)
        assertEquals(listOf("relearning", 1, 600L), listOf(relearned.status, relearned.learningStep, relearned.currentIntervalSeconds))
    }

    @Test
    fun aDueQuestionComesBeforeANewOne() = runBlocking {
        val dueState = state("review", interval = day)
        val withDue = FakePracticeRepository(due = question("due") to dueState, new = question("new"))
        // The due pair comes back as given and newAsked stays false, so the new-question lookup is
        // never reached.
        assertEquals(question("due") to dueState, GetNextQuestionUseCaseImpl(withDue).execute("u", QuestionFilter(), emptySet()).getOrThrow())
        assertEquals(false, withDue.newAsked)

        // With no due question the new one comes with a fresh state: status new, step 0, ease 2.5.
        val (next, fresh) = GetNextQuestionUseCaseImpl(FakePracticeRepository(new = question("new"))).execute("u", QuestionFilter(), emptySet()).getOrThrow()!!
        assertEquals("new", next.id)
        assertEquals(listOf("new", 0, 2.5), listOf(fresh.status, fresh.learningStep, fresh.easeFactor))
        // Neither due nor new gives a successful null, not a failure.
        assertEquals(null, GetNextQuestionUseCaseImpl(FakePracticeRepository()).execute("u", QuestionFilter(), emptySet()).getOrThrow())
    }
}
