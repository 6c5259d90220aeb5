/*
 * Removes the element if present, otherwise adds it, and logs each call.
 */
package com.obrinix.util

import com.diamondedge.logging.logging

fun <T> MutableCollection<T>.toggle(element: T) {
    val log = logging("MutabelC")
    log.e { "Toggling: $element" }

    if (this.contains(element))
        this.remove(element)
    else this.add(element)
}
