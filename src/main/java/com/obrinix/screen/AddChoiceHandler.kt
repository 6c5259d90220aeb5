package com.obrinix.screen

import com.obrinix.viewmodel.EditQuestionViewModel

/** Handler for adding a choice */
private class AddChoiceHandler(
    private val viewModel: EditQuestionViewModel
) : () -> Unit {
    /**
     * Takes no input, so the contents of the added choice are left to the view model.
     */
    override fun invoke() = viewModel.addChoice()
}
