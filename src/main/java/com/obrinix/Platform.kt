package com.obrinix

import org.koin.core.module.Module

/** The platform the app runs on, as each source set describes it. */
interface Platform {
    val name: String
}

class AndroidPlatform : Platform {
    override val name: String = "Android ${android.os.Build.VERSION.SDK_INT}"
}

expect val currentPlatform: PlatformType

expect fun getPlatform(): Platform

expect fun platformModule(): Module

val platform: Platform get() = getPlatform()
