/*
 * Selects the wrapped subject in the view model; a null subject or id does nothing.
 */
package com.obrinix.screen.tab

import com.obrinix.model.Subject
import com.obrinix.viewmodel.LearnViewModel

internal class SelectSubjectAction(
    private val subject: Subject?,
    private val viewModel: LearnViewModel,
) : () -> Unit {
    override fun invoke() {
        subject?.id?.let(viewModel::selectSubject)
    }
}
