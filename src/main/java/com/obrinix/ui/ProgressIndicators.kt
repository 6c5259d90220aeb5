/*
 * Draws an endlessly moving wave as a progress indicator: an infinite transition animates a phase
 * value, and a canvas redraws a sine-shaped path shifted by that phase on each frame. The wave
 * spans the full width of a 4 dp tall strip and is centred vertically in it.
 */
package com.obrinix.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.sin

@Composable
fun WavyProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary
) {
    val infiniteTransition = rememberInfiniteTransition(label = "WavyTransition")
    // Phase rises linearly from 0 to 6.28256 every 1000 ms and then restarts, which slides the
    // wave sideways; because it is read inside the Canvas block, each new value redraws the path.
    val phase by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 6.28256f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                easing = LinearEasing
            )
        ),
        label = "WavyPhase"
    )

    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(4.dp)
    ) {
        val width = size.width
        val height = size.height
        val amplitude = height / 2
        val frequency = 0.02f

        val path = Path().apply {
            moveTo(0f, height / 2)
            
            // One vertex per pixel, from 0 to width inclusive; with frequency 0.02 the sine
            // argument grows by 2 radians every 100 px, and an amplitude of half the height keeps
            // y between 0 and height.
            for (x in 0..width.toInt()) {
                val xFloat = x.toFloat()
                val y = height / 2 + amplitude * sin(frequency * xFloat + phase)
                lineTo(xFloat, y)
            }
        }

        drawPath(
            path = path,
            color = color,
            style = Stroke(
                width = 4.dp.toPx(),
                cap = StrokeCap.Round
            )
        )
    }
}
