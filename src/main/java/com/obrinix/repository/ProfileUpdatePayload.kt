package com.obrinix.repository

import com.obrinix.model.Role
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Fields left null are never written, so only changed values reach the server.
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class ProfileUpdatePayload(
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val name: String? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val role: Role? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @SerialName("avatar_url")
    val avatarUrl: String? = null
)
