package com.obrinix.screen

import androidx.compose.material3.SnackbarHostState
import io.github.jan.supabase.compose.auth.composable.NativeSignInResult

/** Display message for [io.github.jan.supabase.compose.auth.composable.NativeSignInResult.Error]. */
suspend fun SnackbarHostState.showAppleSignInErrorSnackbar(result: NativeSignInResult) {
    // Precondition: result must be NativeSignInResult.Error, otherwise the cast throws
    // ClassCastException.
    showSnackbar((result as NativeSignInResult.Error).message)
}
