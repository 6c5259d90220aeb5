package com.obrinix.domain

import com.obrinix.model.Course
import com.obrinix.model.Subject

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Results land in the refs, which hold them only after this returns normally.
 */
internal suspend fun CoroutineScope.fetchFullUserStateInto(
    manager: UserSessionManager,
    courseIds: List<String>,
    courses: Ref.ObjectRef<List<Course>>,
    subjects: Ref.ObjectRef<List<Subject>>,
) {
    // Courses and subjects are fetched in parallel.
    val coursesDeferred = async { fetchCourses(manager, courseIds) }
    val subjectsDeferred = async { fetchSubjects(manager, courseIds) }
    // Courses are assigned first; subjects wait until courses finish.
    courses.element = coursesDeferred.await()
    subjects.element = subjectsDeferred.await()
}
