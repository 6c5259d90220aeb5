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
            supabaseKey = System.getProperty("obrinix.supabase.key", "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9.eyJpc3MiOiJzdXBhYmFzZS1zdGFuZC1pbiIsInJlZiI6InN0YW5kLWluIiwicm9sZSI6ImFub24iLCJpYXQiOjE3MDAwMDAwMDAsImV4cCI6NDEwMjQ0NDgwMH0.XnEzA-JLEPNiMTJjPsLc5R0WobsVl9kGeFzSAiVAKs4")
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
