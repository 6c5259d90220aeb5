/*
 * Orders subjects ascending by name through compareValues, and equal names compare as zero.
 */
package com.obrinix.repository

import com.obrinix.model.Subject
import kotlin.comparisons.compareValues

class SubjectsByNameComparator : Comparator<Subject> {
    override fun compare(a: Subject, b: Subject): Int = compareValues(a.name, b.name)
}
