/*
 * Picks the next placeholder to load from a snapshot of the UI state and logs the pager item types
 * and the result.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.KmLogging
import com.obrinix.model.PagerItem
import com.obrinix.model.uistate.PracticeUiState

import kotlin.collections.IndexedValue

class PlaceholderFinder(private val viewModel: PracticeViewModel) {
    fun find(state: PracticeUiState): IndexedValue<PagerItem>? {
        if (KmLogging.isLoggingInfo) {
            viewModel.log.infoApi(
                viewModel.log.tagName,
                "[DEBUG] mapLatest received state. pagerItems: ${state.pagerItems.map { it::class.simpleName }}"
            )
        }
        // Only placeholders at or after the current page count. For items [Question, Loading,
        // Question, Loading] with current index 2, index 3 is returned; if no placeholder
        // qualifies, the result is null.
        val firstPlaceholderToProcess = state.pagerItems.withIndex().firstOrNull {
            it.value is PagerItem.LoadingItem && it.index >= state.currentPagerIndex
        }
        if (KmLogging.isLoggingInfo) {
            viewModel.log.infoApi(
                viewModel.log.tagName,
                "[DEBUG] mapLatest found placeholder to process: ${firstPlaceholderToProcess?.value?.stableId}"
            )
        }
        return firstPlaceholderToProcess
    }
}
