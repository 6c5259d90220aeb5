package com.obrinix.screen

import com.obrinix.model.TopicMaterialItem

/**
 * Resolves the key of the item at a given index in [items].
 */
internal class TopicScreenItemsKey(
    private val key: (TopicMaterialItem) -> Any,
    private val items: List<TopicMaterialItem>
) : (Int) -> Any {
    /**
     * Looks up the item first, so an index outside items throws.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
