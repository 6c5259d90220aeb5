package com.obrinix.model

import kotlinx.serialization.Serializable

/**
 * A topic_materials row embedded in a note, leading through its topic to the module.
 */
@Serializable
data class TopicMaterialWithModuleDto(
    val topics: TopicWithModule
) {
    @Serializable
    data class TopicWithModule(
        val modules: ModuleWithTopics
    )
}
