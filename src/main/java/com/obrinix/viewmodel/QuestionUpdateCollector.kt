/*
 * Passes each question-updated event to the view model, which then refreshes that question in the
 * UI state.
 */
package com.obrinix.viewmodel

import com.obrinix.util.AppEvent

import kotlinx.coroutines.flow.FlowCollector

class QuestionUpdateCollector(
    private val viewModel: PracticeViewModel
) : FlowCollector<AppEvent.QuestionUpdated> {
    override suspend fun emit(value: AppEvent.QuestionUpdated) {
        viewModel.updateQuestionInState(value.questionId)
    }
}
