/*
 * Usable as a String callback, it forwards each new question text to the view model unchanged.
 */
package com.obrinix.screen

import com.obrinix.viewmodel.EditQuestionViewModel

/** Handler for question text changes */
private class QuestionTextChangeHandler(
    private val viewModel: EditQuestionViewModel
) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.onQuestionTextChanged(text)
    }
}
