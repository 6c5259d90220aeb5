/*
 * Holds one tab's display data: an index for lookup, a title string resource, outlined and filled
 * icons, and the screen it opens.
 */
package com.obrinix.ui

import androidx.compose.ui.graphics.vector.ImageVector

import io.github.hristogochev.vortex.screen.Screen

import org.jetbrains.compose.resources.StringResource

data class TabOption(
    val index: UInt,
    val title: StringResource,
    val icon: ImageVector,
    val icon_selected: ImageVector,
    val screen: Screen
)
