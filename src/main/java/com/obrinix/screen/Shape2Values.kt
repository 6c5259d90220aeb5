/*
 * Holds random values for one shape, fixed per instance: a 130–170 dp size, a bottom corner, a
 * tilt of ±45 degrees and an offset.
 */
package com.obrinix.screen

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

class Shape2Values {
    val size = (130..170).random().dp
    val alignment = listOf(Alignment.BottomEnd, Alignment.BottomStart).random()
    val rotation = (-45..45).random().toFloat()
    val offset = DpOffset((-80..-40).random().dp, (60..90).random().dp)
}
