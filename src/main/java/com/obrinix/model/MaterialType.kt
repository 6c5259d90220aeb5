package com.obrinix.model

import kotlinx.serialization.Serializable

/**
 * Entry names are the material_type values of topic_materials.
 */
@Serializable
enum class MaterialType {
    video, note, quiz
}
