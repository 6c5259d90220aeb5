/*
 * Prefixes a filter with the pair's first string: "x" becomes "p.x", but "(x)" becomes "p(x)" with
 * no dot.
 */
package com.obrinix.repository

import kotlin.Pair

class TeacherRemovalFilterPrefixer(private val pair: Pair<String, List<String>>) : (String) -> CharSequence {
    override fun invoke(filter: String): CharSequence {
        val prefix = if (filter.startsWith("(") && filter.endsWith(")")) "" else "."
        return pair.first + prefix + filter
    }
}
