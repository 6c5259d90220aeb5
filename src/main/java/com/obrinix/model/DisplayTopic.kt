package com.obrinix.model

/**
 * A topic with the module it belongs to, for cards and search results.
 */
data class DisplayTopic(
    val topic: Topic,
    val module: ModuleWithTopics
)
