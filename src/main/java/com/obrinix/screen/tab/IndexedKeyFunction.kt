/*
 * Computes a list item's key from its index and the item at that index.
 */
package com.obrinix.screen.tab

import com.obrinix.model.Subject

internal class IndexedKeyFunction(
    private val key: (Int, Subject?) -> Any,
    private val items: List<Subject?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
