/*
 * Suspends while the pager animates one page back from its current page.
 */
package com.obrinix.screen

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPreviousPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
