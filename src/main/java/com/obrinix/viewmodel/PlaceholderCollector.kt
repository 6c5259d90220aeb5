/*
 * Takes the placeholder that was picked from the UI state and starts loading its question. It
 * loads only after checking the live state again, because the state may have changed between
 * picking and collecting. A null value does nothing.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.KmLogging
import com.obrinix.model.PagerItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class PlaceholderCollector(
    private val viewModel: PracticeViewModel,
    private val scope: CoroutineScope
) : FlowCollector<kotlin.collections.IndexedValue<PagerItem>?> {
    override suspend fun emit(value: kotlin.collections.IndexedValue<PagerItem>?) {
        if (KmLogging.isLoggingInfo) {
            viewModel.log.infoApi(
                viewModel.log.tagName,
                "[DEBUG] COLLECT block received work: ${value?.value?.stableId}"
            )
        }
        value?.let {
            val (index, itemFromState) = it
            val currentState = viewModel._uiState.value
            // Only load if the live item at that index is still the same placeholder
            val liveItemAtIndex = currentState.pagerItems.getOrNull(index)
            // Example: a placeholder with stableId p7 was picked at index 3. If index 3 now holds
            // a question item or a different placeholder, or the scope is cancelled, nothing
            // loads.
            if (liveItemAtIndex is PagerItem.LoadingItem && liveItemAtIndex.stableId == itemFromState.stableId && scope.isActive) {
                viewModel.loadQuestionForPlaceholder(liveItemAtIndex.stableId)
            } else {
                if (KmLogging.isLoggingWarning) {
                    viewModel.log.warnApi(
                        viewModel.log.tagName,
                        "[DEBUG] COLLECT block skipped loading. Item might be stale or scope inactive.",
                        null
                    )
                }
            }
        }
    }
}
