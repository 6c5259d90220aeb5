package com.obrinix.ui

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Carries snackbar texts from the view models to the one SnackbarHost that App shows.
 */
class SnackbarManager {
    private val messages = Channel<String>(Channel.BUFFERED)
    val snackbarMessages: Flow<String> = messages.receiveAsFlow()

    suspend fun sendMessage(message: String) {
        messages.send(message)
    }
}
