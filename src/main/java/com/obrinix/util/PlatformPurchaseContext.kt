package com.obrinix.util

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * The Activity a purchase flow is launched from.
 */
@Composable
fun getPlatformPurchaseContext(): Activity = LocalContext.current as Activity
