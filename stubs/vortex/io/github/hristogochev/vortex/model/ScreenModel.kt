// Stand-in for the Vortex navigation library (io.github.hristogochev:vortex), which no registry serves.
// Written from the app's calls: only the members the app uses.
package io.github.hristogochev.vortex.model

import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.IdentityHashMap

/** A screen's state holder: kept while its screen is on the stack, disposed when it leaves. */
interface ScreenModel {
    fun onDispose() {}
}

private val scopes = IdentityHashMap<ScreenModel, CoroutineScope>()

/** Cancelled when the model is disposed. */
val ScreenModel.screenModelScope: CoroutineScope
    get() = synchronized(scopes) {
        scopes.getOrPut(this) { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }
    }

internal fun ScreenModel.dispose() {
    synchronized(scopes) { scopes.remove(this) }?.cancel()
    onDispose()
}

/** The models of the screen being composed, by tag; null outside a navigator's screen. */
internal val LocalScreenModels = staticCompositionLocalOf<MutableMap<String, ScreenModel>?> { null }
