/*
 * Holds one user profile, mapped by kotlinx.serialization to snake_case keys; role defaults to
 * Role.STUDENT.
 */
package com.obrinix.model

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Since avatar_url, role and created_at have defaults, decoded input may omit them.
 */
@Serializable
data class Profile(
    @SerialName("user_id") val userId: String,
    val name: String?,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val role: Role = Role.STUDENT,
    @SerialName("created_at") val createdAt: Instant? = null
)
