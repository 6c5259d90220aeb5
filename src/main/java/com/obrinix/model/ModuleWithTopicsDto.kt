package com.obrinix.model

import kotlinx.serialization.Serializable

/**
 * A module as embedded in subjects, reduced to its topics' ids and names.
 */
@Serializable
data class ModuleWithTopicsDto(
    val topics: List<TopicFilterItem>
)
