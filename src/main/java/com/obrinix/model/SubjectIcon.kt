package com.obrinix.model

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Biotech
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Science
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The icon of a subject; id is the value stored in subjects.icon.
 */
enum class SubjectIcon(val id: String, val imageVector: ImageVector) {
    DEFAULT("default", Icons.Filled.School),
    BIOLOGY("biology", Icons.Filled.Biotech),
    CHEMISTRY("chemistry", Icons.Filled.Science),
    PHYSICS("physics", Icons.Filled.Bolt),
    MATH("math", Icons.Filled.Calculate);

    companion object {
        /** A null or unknown id gives [DEFAULT]. */
        fun fromId(id: String?): SubjectIcon = entries.firstOrNull { it.id == id } ?: DEFAULT
    }
}
