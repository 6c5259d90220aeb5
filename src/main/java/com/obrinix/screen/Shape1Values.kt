/*
 * Holds random values for one shape, fixed per instance: a 220–350 dp size, a top corner, a tilt
 * of ±45 degrees and an offset.
 */
package com.obrinix.screen

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

class Shape1Values {
    val size = (220..350).random().dp
    val alignment = listOf(Alignment.TopEnd, Alignment.TopStart).random()
    val rotation = (-45..45).random().toFloat()
    val offset = DpOffset((40..80).random().dp, (-90..-60).random().dp)
}
