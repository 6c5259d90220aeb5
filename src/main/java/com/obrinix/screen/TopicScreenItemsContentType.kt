package com.obrinix.screen

/**
 * Resolves the content type of the item at a given index in [items].
 */
internal class TopicScreenItemsContentType(
    private val contentType: (TopicScreenItemsType) -> Any?,
    private val items: List<TopicScreenItemsType>
) : (Int) -> Any? {
    /**
     * Passes the item, not the index, to contentType; the result may be null.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
