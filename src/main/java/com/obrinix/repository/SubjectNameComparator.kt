/*
 * Sorts subjects by name via compareValues, which places null before any non-null value.
 */
package com.obrinix.repository

import com.obrinix.model.SubjectWithTopics

internal class SubjectNameComparator : Comparator<SubjectWithTopics> {
    override fun compare(a: SubjectWithTopics, b: SubjectWithTopics): Int {
        return compareValues(a.name, b.name)
    }
}
