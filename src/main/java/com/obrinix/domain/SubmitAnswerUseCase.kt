package com.obrinix.domain

import com.obrinix.model.UserRepetitionState
import com.obrinix.repository.PracticeRepository
import kotlin.time.Duration.Companion.seconds
import kotlinx.datetime.Clock

interface SubmitAnswerUseCase {
    suspend fun execute(
        userId: String,
        questionId: String,
        isCorrect: Boolean,
        initialState: UserRepetitionState?
    ): Result<Unit>
}

/**
 * Spaced repetition in the manner of SM-2/Anki. New, learning and relearning cards go through the
 * learning steps (1 min, 10 min) and graduate to review with a one-day interval. A correct review
 * multiplies the interval by the ease factor; a wrong one is a lapse: the ease factor drops by 0.2
 * (not below 1.3) and the card is relearned. Without an initial state (quiz mode) the card starts
 * as new.
 */
class SubmitAnswerUseCaseImpl(
    private val practiceRepository: PracticeRepository
) : SubmitAnswerUseCase {

    private val learningStepsSeconds = listOf(60L, 10 * 60L)
    private val graduatingIntervalSeconds = 24 * 60 * 60L

    override suspend fun execute(
        userId: String,
        questionId: String,
        isCorrect: Boolean,
        initialState: UserRepetitionState?
    ): Result<Unit> = runCatching {
        val now = Clock.System.now()
        val state = initialState ?: newRepetitionState(userId, questionId, now)
        val next = if (state.status == "review") review(state, isCorrect) else learn(state, isCorrect)
        practiceRepository.updateRepetitionState(
            next.copy(
                nextReviewTimestamp = now + next.currentIntervalSeconds.seconds,
                lastAnsweredTimestamp = now
            )
        ).getOrThrow()
        practiceRepository.logAnswerInHistory(questionId, isCorrect).getOrThrow()
    }

    private fun learn(state: UserRepetitionState, isCorrect: Boolean): UserRepetitionState {
        val status = if (state.status == "relearning") "relearning" else "learning"
        if (!isCorrect) {
            return state.copy(status = status, learningStep = 0, currentIntervalSeconds = learningStepsSeconds[0])
        }
        val step = state.learningStep + 1
        return if (step < learningStepsSeconds.size) {
            state.copy(status = status, learningStep = step, currentIntervalSeconds = learningStepsSeconds[step])
        } else {
            state.copy(status = "review", learningStep = 0, currentIntervalSeconds = graduatingIntervalSeconds)
        }
    }

    private fun review(state: UserRepetitionState, isCorrect: Boolean): UserRepetitionState =
        if (isCorrect) {
            state.copy(
                currentIntervalSeconds = (state.currentIntervalSeconds * state.easeFactor).toLong()
                    .coerceAtLeast(graduatingIntervalSeconds)
            )
        } else {
            state.copy(
                status = "relearning",
                learningStep = 0,
                lapses = state.lapses + 1,
                easeFactor = (state.easeFactor - 0.2).coerceAtLeast(1.3),
                currentIntervalSeconds = learningStepsSeconds[0]
            )
        }
}
