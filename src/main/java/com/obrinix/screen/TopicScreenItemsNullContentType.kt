/*
 * A content-type function that ignores its item and always returns null.
 */
package com.obrinix.screen

internal object TopicScreenItemsNullContentType: (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
