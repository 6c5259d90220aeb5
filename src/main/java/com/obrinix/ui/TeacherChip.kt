/*
 * Shows a teacher's name in an assist chip whose trailing close icon, tinted with the theme's
 * error colour, calls onRemove when tapped.
 */
package com.obrinix.ui

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback

@Composable
fun TeacherChip(
    modifier: Modifier,
    teacherName: String,
    onRemove: () -> Unit
) {
    val haptic = LocalHapticFeedback.current

    // The chip's own onClick is empty, so tapping the label does nothing; removal happens only
    // through the clickable modifier on the trailing icon.
    AssistChip(
        onClick = {},
        label = { Text(teacherName) },
        trailingIcon = {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Remove teacher",
                modifier = Modifier.clickable(
                    onClick = {
                        onRemove()
                    }
                ),
                tint = MaterialTheme.colorScheme.error
            )
        },
        modifier = modifier
    )
}
