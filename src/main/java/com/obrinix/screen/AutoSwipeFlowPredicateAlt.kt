/*
 * Returns true while the shared auto-swipe flag is false, whatever argument is passed.
 */
package com.obrinix.screen

import androidx.compose.runtime.MutableState

class AutoSwipeFlowPredicateAlt(
    private val autoSwipeState: MutableState<Boolean>
) : (Boolean) -> Boolean {
    override fun invoke(autoSwipe: Boolean): Boolean {
        return !autoSwipeState.value
    }
}
