package com.obrinix.screen

/**
 * Key function for indexed lazy list items.
 */
private class IndexedItemKey<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    /**
     * The key function receives both position and item, and an out-of-range index throws.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
