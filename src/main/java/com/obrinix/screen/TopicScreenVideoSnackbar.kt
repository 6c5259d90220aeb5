/*
 * Shows a short fixed snackbar on the given host, suspending until it closes.
 */
package com.obrinix.screen

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

internal suspend fun launchVideoSnackbar(snackbarHost: SnackbarHostState) {
    snackbarHost.showSnackbar(
        message = "To be implemented", duration = SnackbarDuration.Short
    )
}
