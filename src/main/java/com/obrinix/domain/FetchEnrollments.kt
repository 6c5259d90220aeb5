package com.obrinix.domain

import com.obrinix.model.Enrollment
import io.github.jan.supabase.postgrest.from

/**
 * Returns every enrollment row whose `user_id` is [userId].
 */
suspend fun UserSessionManager.fetchEnrollments(userId: String): List<Enrollment> =
    supabaseClient.from("enrollments").select {
        // An unknown userId yields an empty list rather than an error.
        filter { eq("user_id", userId) }
    }.decodeList<Enrollment>()
