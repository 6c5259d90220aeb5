package com.obrinix.screen

import androidx.compose.runtime.State
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.emptyParametersHolder

/**
 * Provider for Koin parameters.
 * This class wraps the current parameters and provides them to Koin when needed.
 */
private class EditQuestionParametersProvider(
    private val currentParameters: State<(() -> ParametersHolder)?>
) : () -> ParametersHolder {
    /**
     * The state is read on every call, so Koin gets the current parameters, and null becomes an
     * empty holder.
     */
    override fun invoke(): ParametersHolder {
        return currentParameters.value?.invoke() ?: emptyParametersHolder()
    }
}
