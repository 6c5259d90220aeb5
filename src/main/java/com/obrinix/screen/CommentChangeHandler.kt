/*
 * Callable that passes each edited comment string unchanged to the view model's comment change
 * method.
 */
package com.obrinix.screen

import com.obrinix.viewmodel.EditQuestionViewModel

/** Handler for comment changes */
private class CommentChangeHandler(
    private val viewModel: EditQuestionViewModel
) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.onCommentChange(text)
}
