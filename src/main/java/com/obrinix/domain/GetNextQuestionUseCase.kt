package com.obrinix.domain

import com.obrinix.model.Question
import com.obrinix.model.QuestionFilter
import com.obrinix.model.UserRepetitionState
import com.obrinix.repository.PracticeRepository
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * A null success means nothing is left for this filter; a failure is a network or database error.
 */
interface GetNextQuestionUseCase {
    suspend fun execute(
        userId: String,
        filter: QuestionFilter,
        excludeIds: Set<String>
    ): Result<Pair<Question, UserRepetitionState>?>
}

/**
 * A due question comes first; otherwise a new question, paired with a fresh state.
 */
class GetNextQuestionUseCaseImpl(
    private val practiceRepository: PracticeRepository
) : GetNextQuestionUseCase {

    override suspend fun execute(
        userId: String,
        filter: QuestionFilter,
        excludeIds: Set<String>
    ): Result<Pair<Question, UserRepetitionState>?> = runCatching {
        val now = Clock.System.now()
        practiceRepository.getNextDueQuestion(userId, now, filter, 1, excludeIds).getOrThrow()
            ?: practiceRepository.getNewQuestion(userId, filter, 1, excludeIds).getOrThrow()
                ?.let { question -> question to newRepetitionState(userId, question.id, now) }
    }
}

/** The state of a card never answered: due now, with the starting ease factor. */
internal fun newRepetitionState(userId: String, questionId: String, now: Instant) =
    UserRepetitionState(userId, questionId, now, null, 0, 2.5, 0, "new", 0)
