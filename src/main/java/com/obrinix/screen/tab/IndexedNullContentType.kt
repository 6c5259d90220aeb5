package com.obrinix.screen.tab

import com.obrinix.model.Subject

internal class IndexedNullContentType(
    private val items: List<Subject?>,
) : (Int) -> Any? {
    // Every item shares the same (null) content type.
    override fun invoke(index: Int): Any? {
        // Reading the item keeps out-of-range indices throwing; the value is unused.
        items[index]
        return null
    }
}
