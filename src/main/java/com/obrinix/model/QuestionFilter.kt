/*
 * Serializable filter of three string sets, all empty unless given; an all-empty filter counts as
 * the default.
 */
package com.obrinix.model

import kotlinx.serialization.Serializable

@Serializable
data class QuestionFilter(
    val subjects: Set<String> = emptySet(),
    val topicIds: Set<String> = emptySet(),
    val collectionIds: Set<String> = emptySet(),
) {
    /**
     * True only when every set is empty, the state that default() produces.
     */
    val isDefault: Boolean
        get() = subjects.isEmpty() && topicIds.isEmpty() && collectionIds.isEmpty()

    companion object {
        fun default(): QuestionFilter = QuestionFilter()
    }
}
