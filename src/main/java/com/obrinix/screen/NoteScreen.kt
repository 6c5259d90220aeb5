package com.obrinix.screen

import androidx.compose.runtime.Composable
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable

/**
 * Data class, so two NoteScreens with the same noteId compare equal; Serializable also covers
 * noteId.
 */
data class NoteScreen(private val noteId: String) : Screen, Serializable {
    @Composable
    override fun Content() {
        NoteScreenContent(noteId)
    }
}
