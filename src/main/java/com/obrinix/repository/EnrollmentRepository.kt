package com.obrinix.repository

/**
 * Enrollment of the signed-in user.
 */
interface EnrollmentRepository {
    /**
     * Enrolls the current user in [courseId] and starts a 7-day Pro trial. Fails with the server's
     * "duplicate key value violates unique constraint" message when the enrollment already exists.
     */
    suspend fun startTrial(courseId: String): Result<Unit>
}
