package com.obrinix

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import kotlinx.coroutines.flow.MutableStateFlow

/** The app's start: hands the link that opened it, and each later one, to [App]. */
class MainActivity : ComponentActivity() {
    private val deepLinkUrl = MutableStateFlow<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.INSTANCE = applicationContext
        deepLinkUrl.value = intent?.dataString
        setContent { App(deepLinkUrl) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        deepLinkUrl.value = intent.dataString
    }
}
