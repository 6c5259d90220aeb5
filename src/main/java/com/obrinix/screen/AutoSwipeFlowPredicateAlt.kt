package com.obrinix.screen

import androidx.compose.runtime.MutableState

class AutoSwipeFlowPredicateAlt(
    private val autoSwipeDelegate: MutableState<Boolean>
) : (Boolean) -> Boolean {
    override fun invoke(it: Boolean): Boolean {
        // Ignores the emitted value and passes only while no auto swipe is running.
        return !autoSwipeDelegate.value
    }
}
