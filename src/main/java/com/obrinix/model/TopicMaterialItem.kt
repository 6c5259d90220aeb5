/*
 * Sealed set of topic material kinds, each adding its own display fields to a shared id and order;
 * when-expressions over it are exhaustive.
 */
package com.obrinix.model

sealed interface TopicMaterialItem {
    val id: String
    val order: Int

    data class Video(
        override val id: String,
        override val order: Int,
        val title: String,
        val videoUrl: String,
        val durationSeconds: Int?,
    ) : TopicMaterialItem

    data class Notes(
        override val id: String,
        override val order: Int,
        val name: String,
        val content: String,
    ) : TopicMaterialItem

    /**
     * Holds only a question count, not the questions themselves.
     */
    data class Quiz(
        override val id: String,
        override val order: Int,
        val description: String?,
        val questionCount: Int,
    ) : TopicMaterialItem
}
