package com.obrinix.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Events that one part of the app posts and others react to. */
sealed interface AppEvent {
    data object PasswordResetSuccess : AppEvent
    data class QuestionUpdated(val questionId: String) : AppEvent
}

/** App-wide event stream. */
object EventBus {
    private val _events = MutableSharedFlow<AppEvent>(extraBufferCapacity = 16)
    val events: SharedFlow<AppEvent> = _events

    suspend fun post(event: AppEvent) {
        _events.emit(event)
    }
}
