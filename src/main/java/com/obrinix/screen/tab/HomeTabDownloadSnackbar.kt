/*
 * Tells the user how to update, depending on the platform. On iOS it shows a message-only snackbar
 * with no action. Elsewhere the snackbar offers an Open action. The call suspends until the
 * snackbar closes, so callers launch it in a coroutine.
 */
package com.obrinix.screen.tab

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import com.obrinix.PlatformType
import com.obrinix.currentPlatform
import com.obrinix.util.UrlOpener

internal suspend fun showDownloadSnackbar(
    snackbarHostState: SnackbarHostState, urlOpener: UrlOpener
) {
    if (currentPlatform == PlatformType.Ios) {
        // On iOS, updates go through TestFlight
        snackbarHostState.showSnackbar(
            message = "Open TestFlight and update the app there",
            duration = SnackbarDuration.Short
        )
    } else {
        // Other platforms: offer to open the download page
        val result = snackbarHostState.showSnackbar(
            message = "Download new version from studyhub.example",
            actionLabel = "Open",
            duration = SnackbarDuration.Short
        )
        // Only ActionPerformed opens the download page through urlOpener; a dismissal or timeout
        // does nothing.
        when (result) {
            SnackbarResult.ActionPerformed -> {
                urlOpener.openUrl("https://studyhub.example/download")
            }

            SnackbarResult.Dismissed -> {
                // Do nothing on dismiss
            }
        }
    }
}
