/*
 * Serializable holder of one nullable collection string, visible only within this file.
 */
package com.obrinix.repository

import kotlinx.serialization.Serializable

@Serializable
private data class CollectionOnly(val collection: String?)
