// Stand-in for the Vortex navigation library (io.github.hristogochev:vortex), which no registry serves.
// Written from the app's calls: only the members the app uses.
package io.github.hristogochev.vortex.navigator

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import io.github.hristogochev.vortex.koin.rememberScreenModel
import io.github.hristogochev.vortex.model.LocalScreenModels
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.dispose
import io.github.hristogochev.vortex.screen.Screen
import io.github.hristogochev.vortex.stack.StackEvent

/** The innermost navigator; null outside any Navigator. */
val LocalNavigator = staticCompositionLocalOf<Navigator?> { null }

/** A stack of screens. The stack is snapshot state, so composables reading it follow its changes. */
class Navigator internal constructor(
    screen: Screen,
    val parent: Navigator?,
    internal var stateHolder: SaveableStateHolder,
) {
    private val stack = mutableStateListOf(screen)
    private val screenModels = mutableMapOf<String, MutableMap<String, ScreenModel>>()

    val items: List<Screen> get() = stack
    val lastItemOrNull: Screen? get() = stack.lastOrNull()
    val current: Screen get() = stack.last()

    var lastEvent by mutableStateOf(StackEvent.Idle)
        private set

    fun push(screen: Screen) {
        stack.add(screen)
        lastEvent = StackEvent.Push
    }

    /** Does nothing when only one screen is left. */
    fun pop() = pop(StackEvent.Pop)

    /** Like [pop], for a pop the user has already animated by swiping. */
    fun popGesture() = pop(StackEvent.PopGesture)

    fun replace(screen: Screen) {
        val removed = stack.removeAt(stack.lastIndex)
        stack.add(screen)
        lastEvent = StackEvent.Replace
        forget(listOf(removed))
    }

    fun replaceAll(screen: Screen) {
        val removed = stack.toList()
        stack.clear()
        stack.add(screen)
        lastEvent = StackEvent.Replace
        forget(removed)
    }

    private fun pop(event: StackEvent) {
        if (stack.size < 2) return
        val removed = stack.removeAt(stack.lastIndex)
        lastEvent = event
        forget(listOf(removed))
    }

    /** Disposes the models and saved state of removed screens whose key is no longer on the stack. */
    private fun forget(removed: List<Screen>) {
        val kept = stack.map { it.key }.toSet()
        for (key in removed.map { it.key }.toSet() - kept) {
            screenModels.remove(key)?.values?.forEach { it.dispose() }
            stateHolder.removeState(key)
        }
    }

    internal fun disposeAll() {
        screenModels.values.forEach { models -> models.values.forEach { it.dispose() } }
        screenModels.clear()
    }

    /** Shows [screen] with its saved UI state and its screen models (those of koinScreenModel). */
    @Composable
    fun SaveableScreen(screen: Screen, content: @Composable (Screen) -> Unit = { it.Content() }) {
        stateHolder.SaveableStateProvider(screen.key) {
            val models = remember { screenModels.getOrPut(screen.key) { mutableMapOf() } }
            CompositionLocalProvider(LocalScreenModels provides models) { content(screen) }
        }
    }
}

/** A navigator as a screen model: a nested one is kept among its enclosing screen's models while that is on its stack. */
private class NavigatorModel(val navigator: Navigator) : ScreenModel {
    override fun onDispose() = navigator.disposeAll()
}

/**
 * A navigator starting on [screen], nested in the enclosing one (its [Navigator.parent]). Back pops its top screen;
 * a nested navigator, registered later, is asked first, and Back reaches the system once every stack is on its first.
 * A nested navigator keeps its stack while its enclosing screen is on the parent's stack, also out of composition.
 */
@Composable
fun Navigator(screen: Screen, content: @Composable (Navigator) -> Unit) {
    val parent = LocalNavigator.current
    val nested = LocalScreenModels.current != null
    val stateHolder = rememberSaveableStateHolder()
    val navigator = rememberScreenModel(NavigatorModel::class.qualifiedName!!) {
        NavigatorModel(Navigator(screen, parent, stateHolder))
    }.navigator
    // Back in composition, the enclosing screen's saved state gives a new holder with the nested screens' state.
    navigator.stateHolder = stateHolder
    DisposableEffect(navigator) { onDispose { if (!nested) navigator.disposeAll() } }
    BackHandler(enabled = navigator.items.size > 1) { navigator.pop() }
    CompositionLocalProvider(LocalNavigator provides navigator) { content(navigator) }
}

/** Shows the last screen of [navigator]. */
@Composable
fun CurrentScreen(navigator: Navigator) {
    navigator.lastItemOrNull?.let { navigator.SaveableScreen(it) }
}
