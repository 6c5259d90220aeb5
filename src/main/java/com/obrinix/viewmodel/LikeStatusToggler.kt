/*
 * Sends a like or unlike request to the practice repository for a question, based on the shared
 * boolean reference. On failure, it logs the error, writes the reference's value back into the
 * matching question items and shows a snackbar message.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.KmLogging
import com.obrinix.model.PagerItem

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.update

class LikeStatusToggler(
    private val viewModel: PracticeViewModel,
    private val currentLikedStatus: Ref.BooleanRef,
    private val questionId: String,
    private val userId: String
) {
    suspend fun toggle() {
        // A true reference means the question counts as liked, so the unlike call is made; false
        // makes the like call.
        val apiResult = if (currentLikedStatus.element) {
            viewModel.practiceRepository.unlikeQuestion(questionId, userId)
        } else {
            viewModel.practiceRepository.likeQuestion(questionId, userId)
        }

        apiResult.onFailure { e ->
            if (KmLogging.isLoggingError) viewModel.log.errorApi(viewModel.log.tagName, "Failed to toggle like status", e)
            // Restore the previous like status of the question
            viewModel._uiState.update { state ->
                val originalLikedStatus = currentLikedStatus.element
                val newItems = state.pagerItems.map { item ->
                    if (item is PagerItem.QuestionItem && item.question.id == questionId) {
                        item.copy(isLiked = originalLikedStatus)
                    } else {
                        item
                    }
                }
                state.copy(pagerItems = newItems)
            }
            viewModel.snackbarManager.sendMessage("Couldn't update like status.")
        }

    }

}
