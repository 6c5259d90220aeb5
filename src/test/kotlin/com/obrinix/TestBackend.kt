package com.obrinix

import stubs.supabase.SupabaseStandIn

/** The Supabase stand-in the app runs against in the tests: one per test JVM, its address handed to the app's settings. */
object TestBackend {
    val server: SupabaseStandIn = SupabaseStandIn().start().also {
        System.setProperty("obrinix.supabase.url", it.url)
        System.setProperty("obrinix.supabase.key", it.anonKey)
    }
}
