/*
 * Fetches subjects together with their topics from the view model's practice repository and
 * returns its Result unchanged.
 */
package com.obrinix.viewmodel

import com.obrinix.model.SubjectWithTopics

class SubjectsWithTopicsFetcher(
    private val viewModel: PracticeViewModel
) {
    suspend fun fetch(): kotlin.Result<List<SubjectWithTopics>> {
        return viewModel.practiceRepository.getSubjectsWithTopics()
    }
}
