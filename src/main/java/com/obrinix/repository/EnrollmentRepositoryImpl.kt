/*
 * Starts a course trial for the signed-in user with two inserts: an enrollments row, then a
 * subscriptions row on the Pro plan in trialing status that ends seven days from now. The
 * enrollment goes first, so a duplicate enrollment fails before any subscription row is written.
 * Every failure, including a missing user, is logged and returned as a failed Result.
 */
package com.obrinix.repository

import com.diamondedge.logging.logging
import com.obrinix.model.SubscriptionPlan
import com.obrinix.model.SubscriptionStatus
import com.obrinix.ui.SnackbarManager
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from
import kotlinx.datetime.Clock
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlin.time.Duration.Companion.days

class EnrollmentRepositoryImpl(
    private val supabase: SupabaseClient,
    private val snackbarManager: SnackbarManager
) : EnrollmentRepository {

    private val log = logging("EnrollmentRepository")

    override suspend fun startTrial(courseId: String): Result<Unit> = runCatching {
        // With nobody signed in this throws before any write, and runCatching turns the throw into
        // a failed Result.
        val userId = supabase.auth.currentUserOrNull()?.id
            ?: throw IllegalStateException("User not authenticated. Cannot start a trial.")
        // An existing enrollment makes this insert fail, so no second trial is created.
        supabase.from("enrollments").insert(mapOf("user_id" to userId, "course_id" to courseId))
        supabase.from("subscriptions").insert(buildJsonObject {
            put("user_id", userId)
            put("plan", SubscriptionPlan.Pro.name)
            put("status", SubscriptionStatus.trialing.name)
            put("source", "trial")
            // The period end is stored as the ISO-8601 text of the instant exactly seven 24-hour
            // days after now.
            put("current_period_end", (Clock.System.now() + 7.days).toString())
            put("user_acknowledged", false)
        })
        Unit
    }.onFailure { log.e(it) { "Failed to start the trial for course $courseId." } }
}
