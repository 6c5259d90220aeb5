/*
 * Holds one integer value together with a text day label.
 */
package com.obrinix.ui

data class ActivityData(
    val value: Int,
    val dayLabel: String
)
