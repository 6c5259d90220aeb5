package com.obrinix.screen

import com.obrinix.model.TopicMaterialItem

/**
 * Element type of the material list shown on the topic screen.
 */
typealias TopicScreenItemsType = TopicMaterialItem

/**
 * Returns null for any item, so every item shares one content type.
 */
internal object TopicScreenItemsNullContentType: (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
