/*
 * Centres content in the space the caller's modifier gives while capping the content's width.
 */
package com.obrinix.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ConstrainedWidthContainer(
    maxWidth: Dp = 500.dp,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // With the default 500 dp cap, a 900 dp-wide parent leaves 200 dp on each side, and
        // narrower parents pass through unchanged.
        Box(
            modifier = Modifier.widthIn(max = maxWidth),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}
