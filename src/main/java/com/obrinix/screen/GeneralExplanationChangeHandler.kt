/*
 * Callable that passes each edited general explanation text straight to the view model's matching
 * change method.
 */
package com.obrinix.screen

import com.obrinix.viewmodel.EditQuestionViewModel

/** Handler for general explanation changes */
private class GeneralExplanationChangeHandler(
    private val viewModel: EditQuestionViewModel
) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.onGeneralExplanationChange(text)
}
