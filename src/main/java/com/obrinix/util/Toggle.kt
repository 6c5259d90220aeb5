package com.obrinix.util

import com.diamondedge.logging.logging

/**
 * Adds the element if absent and removes it if present. Every call logs at error level.
 */
fun <T> MutableCollection<T>.toggle(property: T) {
    val log = logging("MutabelC")
    log.e { "Toggling: $property" }

    if (this.contains(property))
        this.remove(property)
    else this.add(property)
}
