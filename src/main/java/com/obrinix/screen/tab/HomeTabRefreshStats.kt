/*
 * A private suspend helper that forwards to the view model's fetchHomeStats.
 */
package com.obrinix.screen.tab

import com.obrinix.viewmodel.HomeViewModel

private suspend fun refreshHomeStats(viewModel: HomeViewModel) {
    viewModel.fetchHomeStats()
}
