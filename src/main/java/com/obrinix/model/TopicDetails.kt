package com.obrinix.model

/**
 * A topic with its module, whose colour tints the topic screen.
 */
data class TopicDetails(
    val topic: Topic,
    val module: ModuleWithTopics
)
