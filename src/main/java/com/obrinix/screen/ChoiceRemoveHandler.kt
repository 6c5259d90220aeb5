/*
 * Callable bound to one choice index that asks the view model to remove the choice there.
 */
package com.obrinix.screen

import com.obrinix.viewmodel.EditQuestionViewModel

/** Handler for choice removal */
internal class ChoiceRemoveHandler(
    private val viewModel: EditQuestionViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.removeChoice(index)
    }
}
