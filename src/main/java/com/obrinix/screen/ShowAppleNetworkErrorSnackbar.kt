package com.obrinix.screen

import androidx.compose.material3.SnackbarHostState

/** Network connectivity message. */
suspend fun SnackbarHostState.showAppleNetworkErrorSnackbar() {
    // Suspends until the snackbar is dismissed; same text as the Google network snackbar.
    showSnackbar("Network error. Please check your connection.")
}
