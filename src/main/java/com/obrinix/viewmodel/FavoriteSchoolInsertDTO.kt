/*
 * Serializable pairing of a user and a school with a notifications flag; property names serve as
 * the serialized keys.
 */
package com.obrinix.viewmodel

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteSchoolInsertDTO(
    val user_id: String,
    val school_id: String,
    val notifications_enabled: Boolean
)
