/*
 * Animates between text styles by running a progress value from 0 to 1 and interpolating from the
 * style shown at that moment to each new target.
 */
package com.obrinix.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.lerp

@Composable
fun animateTextStyleAsState(
    targetValue: TextStyle,
    animationSpec: AnimationSpec<Float> = spring(),
    finishedListener: ((TextStyle) -> Unit)? = null,
): State<TextStyle> {
    // Progress from the start style (0) to the end style (1). It is snapped back to 0 whenever a
    // new target arrives.
    val animatable = remember { Animatable(0f) }
    val startValue = remember { mutableStateOf(targetValue) }
    val endValue = remember { mutableStateOf(targetValue) }
    // Interpolated style at the current progress. For example, progress 0.5 gives a style halfway
    // between start and end.
    val lerpValue = remember(animatable.value) {
        derivedStateOf { lerp(startValue.value, endValue.value, animatable.value) }
    }

    val launchEffect = remember(lerpValue, targetValue, animatable, animationSpec, finishedListener) {
        suspend {
            // Starting from the style shown right now lets an interrupted animation continue from
            // where it is, rather than jumping back to the old start.
            startValue.value = lerpValue.value
            endValue.value = targetValue
            animatable.snapTo(0f)
            animatable.animateTo(1f, animationSpec)
            // Reached only if animateTo completes, so a cancelled run never calls the listener.
            finishedListener?.invoke(lerpValue.value)
        }
    }
    // Start animation & either interrupt an existing one or set up the initial run.
    LaunchedEffect(targetValue, animationSpec) {
        launchEffect()
    }

    return lerpValue
}
