/*
 * Orders subjects by name through compareValues, which places null before any value.
 */
package com.obrinix.screen.tab

import com.obrinix.model.Subject

internal class SubjectNameComparator : Comparator<Subject> {
    override fun compare(a: Subject, b: Subject) = compareValues(a.name, b.name)
}
