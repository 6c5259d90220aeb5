/*
 * Passes only question-updated events to the wrapped collector; any other value, including null,
 * is dropped silently.
 */
package com.obrinix.viewmodel

import com.obrinix.util.AppEvent

import kotlinx.coroutines.flow.FlowCollector

class QuestionUpdatedFilterCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is AppEvent.QuestionUpdated) {
            collector.emit(value)
        }
    }
}
