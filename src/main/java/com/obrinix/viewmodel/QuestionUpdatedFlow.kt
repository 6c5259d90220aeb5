/*
 * Wraps a flow so that its collectors receive only question-updated events, filtered by
 * QuestionUpdatedFilterCollector.
 */
package com.obrinix.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class QuestionUpdatedFlow(private val flow: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(QuestionUpdatedFilterCollector(collector))
    }
}
