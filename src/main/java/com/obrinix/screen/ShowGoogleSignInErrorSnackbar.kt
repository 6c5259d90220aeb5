package com.obrinix.screen

import androidx.compose.material3.SnackbarHostState
import io.github.jan.supabase.compose.auth.composable.NativeSignInResult

suspend fun SnackbarHostState.showGoogleSignInErrorSnackbar(result: NativeSignInResult) {
    // Only call with NativeSignInResult.Error; any other result makes the cast throw.
    showSnackbar((result as NativeSignInResult.Error).message)
}
