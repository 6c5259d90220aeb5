package com.obrinix.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Shared spacing scale in dp. Only the screen horizontal inset differs by device: 16.dp on phones,
 * 64.dp on tablets.
 */
object Padding {
    /** 4.dp */
    val Micro = 4.dp

    /** 8.dp */
    val Small = 8.dp

    /** 16.dp */
    val Medium = 16.dp

    /** 24.dp */
    val Large = 24.dp

    /** 40.dp */
    val ExtraLarge = 40.dp

    /** 16.dp — Screen content horizontal inset on phones. */
    val ScreenHorizontal = 16.dp

    /** 64.dp — Screen content horizontal inset on tablets. */
    val ScreenHorizontalTablet = 64.dp

    /** 16.dp — Vertical padding for screen content. */
    val ScreenVertical = 16.dp

    @get:JvmName("micro") val micro = Micro
    @get:JvmName("small") val small = Small
    @get:JvmName("medium") val medium = Medium
    @get:JvmName("large") val large = Large
    @get:JvmName("extraLarge") val extraLarge = ExtraLarge
}
