/*
 * Binds the view model to one fixed choice index, so each edited Choice passed in is stored at
 * that position.
 */
package com.obrinix.screen

import com.obrinix.model.Choice
import com.obrinix.viewmodel.EditQuestionViewModel

/** Handler for choice changes */
internal class ChoiceChangeHandler(
    private val viewModel: EditQuestionViewModel,
    private val index: Int
) : (Choice) -> Unit {
    override fun invoke(updatedChoice: Choice) {
        viewModel.onChoiceChanged(index, updatedChoice)
    }
}
