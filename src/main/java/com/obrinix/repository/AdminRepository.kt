/*
 * Declares the suspend operations behind the Admin tab: courses, subjects, the course–subject and
 * subject–teacher links, enrollments, auth users and profile updates. Every method returns a
 * Result, so callers branch on success or failure instead of catching exceptions. The link
 * operations take both ids of a pair, because that pair names one link row.
 */
package com.obrinix.repository

import com.obrinix.model.Course
import com.obrinix.model.CourseSubject
import com.obrinix.model.Enrollment
import com.obrinix.model.NewCourse
import com.obrinix.model.Subject
import com.obrinix.model.SubjectTeacher
import com.obrinix.model.Teacher
import com.obrinix.model.UserAccountDisplayInfo

/**
 * The Admin tab's reads and writes. Each operation reports its outcome through Result.
 */
interface AdminRepository {
    suspend fun getCourses(): Result<List<Course>>
    suspend fun createCourse(newCourse: NewCourse): Result<Unit>
    suspend fun deleteCourse(courseId: String): Result<Unit>

    suspend fun getSubjects(): Result<List<Subject>>
    suspend fun createSubject(name: String, description: String, icon: String): Result<Unit>
    suspend fun deleteSubject(subjectId: String): Result<Unit>

    suspend fun getCourseSubjects(): Result<List<CourseSubject>>
    suspend fun addSubjectToCourse(courseId: String, subjectId: String): Result<Unit>
    suspend fun removeSubjectFromCourse(courseId: String, subjectId: String): Result<Unit>

    suspend fun getTeachers(): Result<List<Teacher>>
    suspend fun getSubjectTeachers(): Result<List<SubjectTeacher>>
    suspend fun addTeacherToSubject(subjectId: String, teacherId: String): Result<Unit>
    suspend fun removeTeacherFromSubject(subjectId: String, teacherId: String): Result<Unit>

    suspend fun getAllEnrollments(): Result<List<Enrollment>>
    suspend fun addEnrollment(userId: String, courseId: String): Result<Unit>
    /**
     * Unlike getAllEnrollments, this returns only the rows whose user_id equals userId; an unknown
     * id gives an empty list.
     */
    suspend fun getUserEnrollments(userId: String): Result<List<Enrollment>>

    /**
     * [page] is one-based, as the auth admin API counts pages.
     */
    suspend fun getUsersPage(page: Int, perPage: Int): Result<List<UserAccountDisplayInfo>>
    /**
     * Removes the auth account itself, not only its profile row.
     */
    suspend fun deleteUser(userId: String): Result<Unit>
    /**
     * Applies the payload to the profile row whose user_id matches, so columns left out of the
     * payload keep their values.
     */
    suspend fun updateUserProfile(userId: String, updatePayload: ProfileUpdatePayload): Result<Unit>
}
