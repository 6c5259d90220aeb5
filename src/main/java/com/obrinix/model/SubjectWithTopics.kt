/*
 * Models a subject decoded from JSON, where topics arrive nested under its modules; the transient
 * topics list stays empty until flattenTopics builds it.
 */
package com.obrinix.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class SubjectWithTopics(
    val id: String,
    val name: String,
    val icon: String?,
    @Transient val topics: List<TopicFilterItem> = emptyList(),
    @SerialName("modules") private val modulesWithTopics: List<ModuleWithTopicsDto>
) {
    /**
     * Returns a copy whose topics merge every module's topics, keeping duplicates, ordered by
     * name.
     */
    fun flattenTopics(): SubjectWithTopics = copy(
        topics = modulesWithTopics.flatMap { module -> module.topics }.sortedBy { it.name }
    )
}
