package com.obrinix.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.obrinix.model.TopicMaterialItem
import com.obrinix.ui.theme.harmonizeWith

internal class TopicScreenItemsContent(
    private val items: List<TopicScreenItemsType>, private val moduleColor: Int?
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Worked out again for each item, blending the surface container colour with moduleColor,
        // which may be null.
        val adaptiveSurfaceColor =
            harmonizeWith(moduleColor, MaterialTheme.colorScheme.surfaceContainer)

        // All three material kinds get the same harmonized container colour, so the list stays
        // visually uniform.
        when (item) {
            is TopicMaterialItem.Video -> VideoMaterial(
                video = item, customContainerColor = adaptiveSurfaceColor
            )

            is TopicMaterialItem.Notes -> NotesMaterial(
                notes = item, customContainerColor = adaptiveSurfaceColor
            )

            is TopicMaterialItem.Quiz -> QuizMaterial(
                quiz = item, customContainerColor = adaptiveSurfaceColor
            )
        }
    }
}
