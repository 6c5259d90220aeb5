package com.obrinix.screen

/**
 * ContentType provider for indexed lazy list items (no content type).
 */
private class IndexedItemContentType<T>(
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * Every index maps to null, so all items share one default content type.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        // No content type for these items
        return null
    }
}
