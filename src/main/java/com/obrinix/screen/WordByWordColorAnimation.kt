/*
 * Suspends while entry i of colors animates over 750 ms to the colour built from the packed ULong
 * value targetColor.
 */
package com.obrinix.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.Color

private suspend fun animateWordColor(
    colors: List<Animatable<Color, AnimationVector4D>>,
    i: Int,
    targetColor: ULong,
) {
    colors[i].animateTo(
        targetValue = Color(targetColor),
        animationSpec = tween(durationMillis = 750),
    )
}
