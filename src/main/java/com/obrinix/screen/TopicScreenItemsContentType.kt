package com.obrinix.screen

import com.obrinix.model.TopicMaterialItem

/**
 * Resolves the content type of the item at a given index in [items].
 */
internal class TopicScreenItemsContentType(
    private val contentType: (TopicMaterialItem) -> Any?,
    private val items: List<TopicMaterialItem>
) : (Int) -> Any? {
    /**
     * Passes the item, not the index, to contentType; the result may be null.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
