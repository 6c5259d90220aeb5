package com.obrinix.screen

import androidx.compose.runtime.Composable
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable

/**
 * Implements Serializable, so every property, here only the String topicId, must be serializable
 * too.
 */
data class TopicScreen(private val topicId: String) : Screen, Serializable {
    @Composable
    override fun Content() {
        TopicScreenContent(topicId = topicId)
    }
}
