package com.obrinix.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obrinix.ui.theme.Padding

/**
 * Text set between two dividers. The lines and the text share one color, so a single argument
 * tints them all.
 */
@Composable
fun TextDivider(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = DividerDefaults.color
) {
    // fillMaxWidth gives the weighted dividers a width to split. Without it the row would wrap its
    // content.
    Row(modifier = modifier.fillMaxWidth().padding(vertical = Padding.small),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        // The two equal weights split the leftover width evenly, which keeps the text centered.
        // Arrangement.Start then has no visible effect.
        HorizontalDivider(Modifier.weight(1f), color = color)
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = color
        )
        HorizontalDivider(modifier = Modifier.weight(1f), color = color)
    }
}
