/*
 * Contract with a single operation that opens the given URL string.
 */
package com.obrinix.util

interface UrlOpener {
    fun openUrl(url: String)
}
