package com.obrinix.screen

import androidx.compose.material3.SnackbarHostState

suspend fun SnackbarHostState.showGoogleNetworkErrorSnackbar() {
    // Suspends until the snackbar is dismissed; same text as the Apple network snackbar.
    showSnackbar("Network error. Please check your connection.")
}
