/*
 * Topic screen state that starts out loading, with no topic details and an empty materials list.
 */
package com.obrinix.model.uistate

import com.obrinix.model.TopicDetails
import com.obrinix.model.TopicMaterialItem

data class TopicUiState(
    val isLoading: Boolean = true,
    val topicDetails: TopicDetails? = null,
    val materials: List<TopicMaterialItem> = emptyList()
)
