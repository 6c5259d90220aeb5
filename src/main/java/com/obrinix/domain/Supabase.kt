package com.obrinix.domain

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.FlowType
import io.github.jan.supabase.compose.auth.ComposeAuth
import io.github.jan.supabase.compose.auth.appleNativeLogin
import io.github.jan.supabase.compose.auth.googleNativeLogin
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.functions.Functions
import io.github.jan.supabase.postgrest.Postgrest

/**
 * The app's one Supabase client. Its address and key are settings (the system properties
 * obrinix.supabase.url and obrinix.supabase.key); the defaults point at the stand-in on this machine.
 */
object Supabase {
    val client: SupabaseClient by lazy {
        createSupabaseClient(
            supabaseUrl = System.getProperty("obrinix.supabase.url", "http://localhost:54321"),
            supabaseKey = System.getProperty("obrinix.supabase.key", "stand-in-anon-key")
        ) {
            install(Auth) {
                flowType = FlowType.PKCE
                scheme = "obrinix"
                host = "login"
            }
            install(Postgrest)
            install(Functions)
            install(ComposeAuth) {
                googleNativeLogin(serverClientId = "obrinix-web-client")
                appleNativeLogin()
            }
        }
    }
}
