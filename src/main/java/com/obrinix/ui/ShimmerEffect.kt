/*
 * Paints a shimmering placeholder background. An infinite transition slides a diagonal three-color
 * gradient across the element, and the element's size, captured after layout, sets both how far
 * the band sweeps and how wide the gradient is.
 */
package com.obrinix.ui

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize

fun Modifier.shimmerEffect(): Modifier = composed {
    // Starts at zero, so the first frames have no sweep until the layout callback below reports
    // the real size.
    var size by remember {
        mutableStateOf(IntSize.Zero)
    }

    val transition = rememberInfiniteTransition(label = "ShimmerTransition")
    // Once the size is known, for a width of 100 shimmerX runs from -200 to 200 every 1000 ms,
    // then restarts from -200.
    val shimmerX by transition.animateFloat(
        initialValue = -2 * size.width.toFloat(),
        targetValue = 2 * size.width.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
        ),
        label = "ShimmerFX"
    )
    val color = listOf(
        MaterialTheme.colorScheme.surfaceContainerHigh,
        MaterialTheme.colorScheme.surfaceContainerHighest,
        MaterialTheme.colorScheme.surfaceContainerHigh,
    )
    val brush = Brush.linearGradient(
        colors = color,
        start = Offset(shimmerX, 0f),
        end = Offset(shimmerX + size.width.toFloat(), size.height.toFloat())
    )

    background(brush = brush)
        .onGloballyPositioned {
            // Writing the size here triggers recomposition, which feeds the new bounds into the
            // animation range and the brush.
            size = it.size
        }
}
