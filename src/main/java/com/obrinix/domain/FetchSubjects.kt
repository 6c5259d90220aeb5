/*
 * Two queries find the subjects linked to the given courses: course_subjects rows matching any
 * course id yield subject ids, and those ids then select rows from subjects.
 */
package com.obrinix.domain

import com.obrinix.model.CourseSubject
import com.obrinix.model.Subject

import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns

internal suspend fun fetchSubjects(
    manager: UserSessionManager,
    courseIds: List<String>,
): List<Subject> {
    val courseSubjects = manager.supabaseClient.from("course_subjects")
        .select(Columns.ALL) { filter { isIn("course_id", courseIds) } }
        .decodeList<CourseSubject>()
    // distinct drops repeats when several courses share one subject.
    val subjectIds = courseSubjects.map { it.subjectId }.distinct()
    // This skips the second query when no links were found.
    if (subjectIds.isEmpty()) return emptyList()
    return manager.supabaseClient.from("subjects")
        .select(Columns.ALL) { filter { isIn("id", subjectIds) } }
        .decodeList<Subject>()
}
