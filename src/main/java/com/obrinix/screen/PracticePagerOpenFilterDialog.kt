/*
 * Forwards a request to open the filter dialog to the practice view model.
 */
package com.obrinix.screen

import com.obrinix.viewmodel.PracticeViewModel

internal fun openFilterDialog(viewModel: PracticeViewModel) {
    viewModel.openFilterDialog()
}
