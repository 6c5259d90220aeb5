/*
 * Fetches the available collections from the view model's practice repository and returns its
 * Result unchanged.
 */
package com.obrinix.viewmodel

import com.obrinix.model.Collection

class AvailableCollectionsFetcher(
    private val viewModel: PracticeViewModel
) {
    suspend fun fetch(): kotlin.Result<List<Collection>> {
        return viewModel.practiceRepository.getAvailableCollections()
    }
}
