package com.obrinix.screen

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.obrinix.model.TopicMaterialItem
import com.obrinix.ui.theme.harmonizeWith

@Composable
internal fun MaterialItem(item: TopicMaterialItem, color: Int?) {
    // Worked out again for each item, blending the surface container colour with the module
    // colour, which may be null.
    val adaptiveSurfaceColor =
        harmonizeWith(color, MaterialTheme.colorScheme.surfaceContainer)

    // All three material kinds get the same harmonized container colour, so the list stays
    // visually uniform.
    when (item) {
        is TopicMaterialItem.Video -> VideoMaterial(
            video = item, color = adaptiveSurfaceColor
        )

        is TopicMaterialItem.Notes -> NotesMaterial(
            notes = item, color = adaptiveSurfaceColor
        )

        is TopicMaterialItem.Quiz -> QuizMaterial(
            quiz = item, color = adaptiveSurfaceColor
        )
    }
}
