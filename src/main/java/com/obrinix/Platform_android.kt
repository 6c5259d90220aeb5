/*
 * Provides the Android actuals: a fixed platform tag and a Platform named with the device's SDK
 * level.
 */
package com.obrinix

actual val currentPlatform: PlatformType = PlatformType.Android

actual fun getPlatform(): Platform = AndroidPlatform()

class AndroidPlatform : Platform {
    override val name: String = "Android ${android.os.Build.VERSION.SDK_INT}"
}
