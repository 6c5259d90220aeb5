package com.obrinix

import stubs.supabase.SupabaseStandIn
import java.net.ServerSocket

/** The Supabase stand-in the app runs against in the tests: one per test JVM, its address handed to the app's settings. */
object TestBackend {
    /** On a fixed free port, so that a test can stop and start it again at the same address. */
    val server: SupabaseStandIn = SupabaseStandIn(ServerSocket(0).use { it.localPort }).start().also {
        System.setProperty("obrinix.supabase.url", it.url)
        System.setProperty("obrinix.supabase.key", it.anonKey)
    }
}
