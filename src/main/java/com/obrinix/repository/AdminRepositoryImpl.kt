/*
 * Implements the admin operations against Supabase: Postgrest tables for courses, subjects, their
 * links, enrollments and profiles, plus the auth admin API for users. Each method runs its calls
 * inside runCatching and logs any failure under the AdminRepository tag, and the caller gets the
 * failed Result back instead of an exception. The write methods end in Unit so that the lambda's
 * value matches Result<Unit>. getUsersPage joins two sources: a page of auth users, then one
 * profiles query limited to those users' ids.
 */
package com.obrinix.repository

import com.diamondedge.logging.logging
import com.obrinix.model.Course
import com.obrinix.model.CourseSubject
import com.obrinix.model.Enrollment
import com.obrinix.model.NewCourse
import com.obrinix.model.Profile
import com.obrinix.model.Subject
import com.obrinix.model.SubjectTeacher
import com.obrinix.model.Teacher
import com.obrinix.model.UserAccountDisplayInfo
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from

/**
 * Every method wraps its Supabase calls in runCatching, so errors come back as a failed Result
 * instead of being thrown. Listing and deleting auth users needs an admin caller.
 */
class AdminRepositoryImpl(
    private val supabase: SupabaseClient
) : AdminRepository {

    /**
     * One logger for every method; each onFailure names the ids involved, so the failing row can
     * be found in the log.
     */
    private val log = logging("AdminRepository")

    override suspend fun getCourses(): Result<List<Course>> = runCatching {
        // Newest first, sorted on the client.
        supabase.from("courses").select().decodeList<Course>().sortedWith(CoursesCreatedAtDescComparator())
    }.onFailure { log.e(it) { "Failed to fetch courses." } }

    /**
     * The insert's result is discarded, and only success or failure reaches the caller.
     */
    override suspend fun createCourse(newCourse: NewCourse): Result<Unit> = runCatching {
        supabase.from("courses").insert(newCourse)
        // Without this, the lambda would yield the insert's return value and the expression would
        // not fit Result<Unit>.
        Unit
    }.onFailure { log.e(it) { "Failed to create course." } }

    override suspend fun deleteCourse(courseId: String): Result<Unit> = runCatching {
        // Deletes by primary key; the filter is what keeps the delete from reaching other rows.
        supabase.from("courses").delete { filter { eq("id", courseId) } }
        Unit
    }.onFailure { log.e(it) { "Failed to delete course $courseId." } }

    override suspend fun getSubjects(): Result<List<Subject>> = runCatching {
        supabase.from("subjects").select().decodeList<Subject>().sortedWith(SubjectsByNameComparator())
    }.onFailure { log.e(it) { "Failed to fetch subjects." } }

    override suspend fun createSubject(name: String, description: String, icon: String): Result<Unit> = runCatching {
        // Sent as a plain map, so the keys must be the column names.
        supabase.from("subjects").insert(mapOf("name" to name, "description" to description, "icon" to icon))
        Unit
    }.onFailure { log.e(it) { "Failed to create subject." } }

    override suspend fun deleteSubject(subjectId: String): Result<Unit> = runCatching {
        supabase.from("subjects").delete { filter { eq("id", subjectId) } }
        Unit
    }.onFailure { log.e(it) { "Failed to delete subject $subjectId." } }

    override suspend fun getCourseSubjects(): Result<List<CourseSubject>> = runCatching {
        supabase.from("course_subjects").select().decodeList<CourseSubject>()
    }.onFailure { log.e(it) { "Failed to fetch course subjects." } }

    override suspend fun addSubjectToCourse(courseId: String, subjectId: String): Result<Unit> = runCatching {
        // Inserts one link row; the constructor is given only the two ids.
        supabase.from("course_subjects").insert(CourseSubject(courseId = courseId, subjectId = subjectId))
        Unit
    }.onFailure { log.e(it) { "Failed to add subject $subjectId to course $courseId." } }

    override suspend fun removeSubjectFromCourse(courseId: String, subjectId: String): Result<Unit> = runCatching {
        supabase.from("course_subjects").delete {
            // Both conditions are needed: with only course_id, every subject link of the course
            // would be deleted.
            filter { and { eq("course_id", courseId); eq("subject_id", subjectId) } }
        }
        Unit
    }.onFailure { log.e(it) { "Failed to remove subject $subjectId from course $courseId." } }

    override suspend fun getTeachers(): Result<List<Teacher>> = runCatching {
        // Admins can teach too.
        supabase.from("profiles").select {
            // Matches a profile whose role is either "teacher" or "admin"; profiles with any other
            // role are left out.
            filter { or { eq("role", "teacher"); eq("role", "admin") } }
        }.decodeList<Teacher>()
    }.onFailure { log.e(it) { "Failed to fetch teachers." } }

    override suspend fun getSubjectTeachers(): Result<List<SubjectTeacher>> = runCatching {
        supabase.from("subject_teachers").select().decodeList<SubjectTeacher>()
    }.onFailure { log.e(it) { "Failed to fetch subject teachers." } }

    override suspend fun addTeacherToSubject(subjectId: String, teacherId: String): Result<Unit> = runCatching {
        supabase.from("subject_teachers").insert(SubjectTeacher(subjectId = subjectId, teacherId = teacherId))
        Unit
    }.onFailure { log.e(it) { "Failed to add teacher $teacherId to subject $subjectId." } }

    override suspend fun removeTeacherFromSubject(subjectId: String, teacherId: String): Result<Unit> = runCatching {
        supabase.from("subject_teachers").delete {
            // Mirrors removeSubjectFromCourse: the and-filter deletes only the one subject–teacher
            // pair.
            filter { and { eq("subject_id", subjectId); eq("teacher_id", teacherId) } }
        }
        Unit
    }.onFailure { log.e(it) { "Failed to remove teacher $teacherId from subject $subjectId." } }

    override suspend fun getAllEnrollments(): Result<List<Enrollment>> = runCatching {
        supabase.from("enrollments").select().decodeList<Enrollment>()
    }.onFailure { log.e(it) { "Failed to fetch enrollments." } }

    override suspend fun addEnrollment(userId: String, courseId: String): Result<Unit> = runCatching {
        // Plain insert with no duplicate check here; whether a second enrollment for the pair is
        // rejected is left to the database.
        supabase.from("enrollments").insert(mapOf("user_id" to userId, "course_id" to courseId))
        Unit
    }.onFailure { log.e(it) { "Failed to enroll $userId in $courseId." } }

    override suspend fun getUserEnrollments(userId: String): Result<List<Enrollment>> = runCatching {
        supabase.from("enrollments").select { filter { eq("user_id", userId) } }.decodeList<Enrollment>()
    }.onFailure { log.e(it) { "Failed to fetch enrollments of $userId." } }

    override suspend fun getUsersPage(page: Int, perPage: Int): Result<List<UserAccountDisplayInfo>> = runCatching {
        // page is passed through unchanged, so the caller must already use the one-based count.
        val users = supabase.auth.admin.retrieveUsers(page = page, perPage = perPage)
        // Users without a profile row keep a null profile.
        val profiles = if (users.isEmpty()) emptyMap<String, Profile>() else supabase.from("profiles").select {
            // One query for the whole page instead of one per user; associateBy keys the profiles
            // by userId for the lookup below.
            filter { isIn("user_id", users.map { it.id }) }
        }.decodeList<Profile>().associateBy { it.userId }
        // Keeps the auth order. For example, users A and B where only A has a profile row give A
        // with its profile and B with null.
        users.map { UserAccountDisplayInfo(authUser = it, profile = profiles[it.id]) }
    }.onFailure { log.e(it) { "Failed to fetch users page $page." } }

    override suspend fun deleteUser(userId: String): Result<Unit> = runCatching {
        supabase.auth.admin.deleteUser(userId)
    }.onFailure { log.e(it) { "Failed to delete user $userId." } }

    override suspend fun updateUserProfile(userId: String, updatePayload: ProfileUpdatePayload): Result<Unit> = runCatching {
        // Filters on user_id rather than the profile's own id, so callers pass the auth user's id.
        supabase.from("profiles").update(updatePayload) { filter { eq("user_id", userId) } }
        Unit
    }.onFailure { log.e(it) { "Failed to update profile of $userId." } }
}
