package com.obrinix.model

import kotlin.uuid.Uuid

/**
 * Represents an item in the quiz pager, which can be a question, a loading placeholder, an error,
 * an upsell or a reinforcement card.
 */
sealed interface PagerItem {
    val stableId: String

    /**
     * Defaults to question.id, so one question keeps the same key whatever its display state or
     * like and report flags.
     */
    data class QuestionItem(
        val question: Question,
        val displayState: QuestionDisplayState,
        val isLiked: Boolean = false,
        val isReported: Boolean = false,
        override val stableId: String = question.id // Use question.id for stable identification
    ) : PagerItem

    /**
     * Each new instance gets a fresh random id; copy() keeps the existing one.
     */
    data class LoadingItem(override val stableId: String = Uuid.random().toString()) : PagerItem
    data class ErrorItem(
        val message: String,
        val failedPlaceholderId: String,
        override val stableId: String = Uuid.random().toString()
    ) : PagerItem

    data class UpsellItem(override val stableId: String = Uuid.random().toString()) : PagerItem

    data class ReinforcementCardItem(val type: CardType, override val stableId: String = Uuid.random().toString()) : PagerItem
}
