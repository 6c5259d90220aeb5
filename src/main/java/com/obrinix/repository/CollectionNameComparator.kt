/*
 * Orders collections by name, using the name values' natural ordering.
 */
package com.obrinix.repository

import com.obrinix.model.Collection

internal class CollectionNameComparator : Comparator<Collection> {
    override fun compare(a: Collection, b: Collection): Int {
        return compareValues(a.name, b.name)
    }
}
