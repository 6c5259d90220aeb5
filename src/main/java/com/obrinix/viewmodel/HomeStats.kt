/*
 * Serializable daily activity counters, with snake_case property names used as the serialized
 * keys.
 */
package com.obrinix.viewmodel

import kotlinx.serialization.Serializable

@Serializable
data class HomeStats(
    val questions_answered_today: Int,
    val current_streak: Int
)
