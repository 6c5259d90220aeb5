/*
 * Serializable record pairing a platform string with its latest version code.
 */
package com.obrinix.viewmodel

import kotlinx.serialization.Serializable

@Serializable
internal data class LatestVersion(
    val platform: String,
    val latest_version_code: Int
)
