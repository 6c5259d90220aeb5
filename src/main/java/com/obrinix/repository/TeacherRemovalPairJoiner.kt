/*
 * Joins the pair's values with commas, each prefixed by its first string, e.g. ("p", ["a","(b)"])
 * gives "p.a,p(b)".
 */
package com.obrinix.repository

import kotlin.Pair

object TeacherRemovalPairJoiner : (Pair<String, List<String>>) -> CharSequence {
    override fun invoke(pair: Pair<String, List<String>>): CharSequence {
        val values = pair.second
        return values.joinToString(",", transform = TeacherRemovalFilterPrefixer(pair))
    }
}
