package com.obrinix.domain

import com.obrinix.model.Profile
import io.github.jan.supabase.postgrest.from

/**
 * Returns the Profile for [userId], or null if no profile row exists.
 * Uses a list decode + firstOrNull so a missing row yields null, not an error.
 */
suspend fun UserSessionManager.fetchProfile(userId: String): Profile? =
    supabaseClient.from("profiles").select {
        // With no ordering applied, if several rows match, which one is returned is unspecified.
        filter { eq("user_id", userId) }
    }.decodeList<Profile>().firstOrNull()
