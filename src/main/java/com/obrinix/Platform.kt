package com.obrinix

import org.koin.core.module.Module

/** The platform the app runs on, as each source set describes it. */
interface Platform {
    val name: String
}

expect val currentPlatform: PlatformType

expect fun getPlatform(): Platform

expect fun platformModule(): Module

val platform: Platform get() = getPlatform()
