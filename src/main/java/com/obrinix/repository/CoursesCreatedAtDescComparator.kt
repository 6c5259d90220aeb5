/*
 * Orders courses by createdAt descending, passing the arguments swapped so later values sort
 * first.
 */
package com.obrinix.repository

import com.obrinix.model.Course
import kotlin.comparisons.compareValues

class CoursesCreatedAtDescComparator : Comparator<Course> {
    override fun compare(a: Course, b: Course): Int = compareValues(b.createdAt, a.createdAt)
}
