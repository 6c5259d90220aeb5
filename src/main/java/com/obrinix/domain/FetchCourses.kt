package com.obrinix.domain

import com.obrinix.model.Course
import io.github.jan.supabase.postgrest.from

/**
 * Returns the course rows whose `id` is in [courseIds].
 */
suspend fun UserSessionManager.fetchCourses(courseIds: List<String>): List<Course> =
    supabaseClient.from("courses").select {
        // Ids without a course row are dropped. Results need not follow courseIds order.
        filter { isIn("id", courseIds) }
    }.decodeList<Course>()
