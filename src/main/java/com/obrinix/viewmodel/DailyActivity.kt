/*
 * Serializable record of how many questions were answered on one activity date.
 */
package com.obrinix.viewmodel

import kotlinx.serialization.Serializable

@Serializable
internal data class DailyActivity(
    val activity_date: String,
    val questions_answered: Int
)
