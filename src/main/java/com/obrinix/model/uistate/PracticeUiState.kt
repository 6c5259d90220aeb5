/*
 * Immutable snapshot of the practice screen's state, covering loading flags, pager contents,
 * filter choices and dialog visibility. Because every field is a val, each change needs a new
 * instance.
 */
package com.obrinix.model.uistate

import com.obrinix.model.Collection
import com.obrinix.model.PagerItem
import com.obrinix.model.QuestionFilter
import com.obrinix.model.SubjectWithTopics

data class PracticeUiState(
    val isLoadingInitial: Boolean = true,
    val isLoadingFilters: Boolean = true,
    val isLoadingNext: Boolean = false,
    val isSubmitting: Boolean = false,
    val pagerItems: List<PagerItem> = listOf(PagerItem.LoadingItem(), PagerItem.UpsellItem()),
    val currentPagerIndex: Int = 0,
    val filter: QuestionFilter = QuestionFilter.default(),
    val subjectsWithTopics: List<SubjectWithTopics> = emptyList(),
    val showFilterDialog: Boolean = false,
    val showFilterButton: Boolean = true,
    val tempSelectedTopics: Set<String> = emptySet(),
    val noMoreQuestionsForFilter: Boolean = false,
    val showUpgradeModal: Boolean = false,
    val availableCollections: List<Collection> = emptyList(),
    val tempSelectedCollections: Set<String> = emptySet(),
    val showReportDialog: Boolean = false,
    val questionToReport: PagerItem.QuestionItem? = null,
)
