package com.obrinix.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Par que relaciona el UUID de un Subject con un Topic.
 */
@Serializable
data class SubjectUUIDTopicPair(
    @SerialName("subject")
    val subjectUUID: String,

    val topic: String
)
