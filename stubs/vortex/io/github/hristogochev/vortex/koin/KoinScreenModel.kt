// Stand-in for the Vortex navigation library (io.github.hristogochev:vortex), which no registry serves.
// Written from the app's calls: only the members the app uses.
package io.github.hristogochev.vortex.koin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.hristogochev.vortex.model.LocalScreenModels
import io.github.hristogochev.vortex.model.ScreenModel
import org.koin.compose.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** Gets T from Koin once per screen; outside a screen, once per composition. */
@Composable
inline fun <reified T : ScreenModel> koinScreenModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null,
): T {
    val koin = getKoin()
    return rememberScreenModel("${T::class.qualifiedName}:${qualifier?.value}") { koin.get<T>(qualifier, parameters) }
}

@PublishedApi
@Composable
internal fun <T : ScreenModel> rememberScreenModel(tag: String, factory: () -> T): T {
    val models = LocalScreenModels.current ?: return remember(tag) { factory() }
    @Suppress("UNCHECKED_CAST")
    return remember(models, tag) { models.getOrPut(tag, factory) as T }
}
