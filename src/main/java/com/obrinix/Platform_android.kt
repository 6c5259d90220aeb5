package com.obrinix

/**
 * Fixed for the Android source set, so it never varies at runtime.
 */
actual val currentPlatform: PlatformType = PlatformType.Android

/**
 * Creates a new AndroidPlatform on every call.
 */
actual fun getPlatform(): Platform = AndroidPlatform()
