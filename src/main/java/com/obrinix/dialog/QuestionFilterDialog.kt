/*
 * Shows a full-screen dialog for picking which topics and collections to filter questions by. It
 * holds no selection state of its own. The caller passes in the current topic and collection id
 * sets and gets each toggle back as a callback, so chips only change when the caller updates those
 * sets and recomposes. Closing and applying are separate callbacks: the close icon and dismiss
 * requests call onDismiss only, and the button calls onApply only.
 */
package com.obrinix.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.filter_questions
import com.obrinix.composeapp.generated.resources.practicetab_apply_filter
import com.obrinix.model.Collection
import com.obrinix.model.SubjectWithTopics
import com.obrinix.ui.CollectionFilterChipSection
import com.obrinix.ui.FilterChipSection
import com.obrinix.ui.theme.Padding

import org.jetbrains.compose.resources.stringResource

/**
 * Topic and collection choices come in as two separate id sets. Topic chips report changes through
 * onTopicToggle and onSubjectToggle, and collection chips through onCollectionToggle and
 * onAllCollectionsToggle.
 */
@Composable
fun QuestionFilterDialog(
    subjectsWithTopics: List<SubjectWithTopics>,
    tempSelectedTopics: Set<String>,
    availableCollections: List<Collection>,
    tempSelectedCollections: Set<String>,
    onDismiss: () -> Unit,
    onTopicToggle: (String) -> Unit,
    onSubjectToggle: (String) -> Unit,
    onCollectionToggle: (String) -> Unit,
    onAllCollectionsToggle: () -> Unit,
    onApply: () -> Unit
) {
    // Turning off usePlatformDefaultWidth lets the Surface below fill the whole window instead of
    // the platform's narrower dialog width. Back presses and outside taps still route to
    // onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // The Box lets the close button float over the top-end corner of the content. The
            // Column's 48.dp top padding keeps the title from sitting under that button.
            Box {
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(Padding.small)
                ) {
                    Icon(Icons.Default.Close, contentDescription = "Close")
                }

                Column(
                    modifier = Modifier.padding(top = 48.dp, bottom = 16.dp)
                        .fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        stringResource(Res.string.filter_questions),
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.padding(Padding.medium)
                    )

                    Spacer(Modifier.height(Padding.medium))
                    // weight(1f) gives this scrolling column whatever height is left after the
                    // title and the apply button. The chip list scrolls while the apply button
                    // stays fixed at the bottom, even when there are many subjects.
                    Column(
                        modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())
                    ) {
                        // Every subject section gets the same selected set, keyed by topic id.
                        // With no subjects, only the collection section shows.
                        subjectsWithTopics.forEach { subjectWithTopics ->
                            Spacer(Modifier.height(Padding.small))
                            FilterChipSection(
                                subjectWithTopics = subjectWithTopics,
                                tempSelectedTopics = tempSelectedTopics,
                                onTopicToggle = onTopicToggle,
                                onSubjectToggle = onSubjectToggle
                            )
                        }

                        Spacer(Modifier.height(Padding.medium))

                        // This section is always added, even when availableCollections is empty.
                        // It gets its own selected set, which is kept apart from the topic ids.
                        CollectionFilterChipSection(
                            availableCollections = availableCollections,
                            tempSelectedCollections = tempSelectedCollections,
                            onCollectionToggle = onCollectionToggle,
                            onAllCollectionsToggle = onAllCollectionsToggle
                        )

                        Spacer(Modifier.height(Padding.medium))
                    }
                    Box(
                        modifier = Modifier.padding(Padding.medium)
                    ) {
                        // Tapping apply calls only onApply and does not dismiss the dialog itself.
                        // Any closing has to happen in the caller's onApply handler.
                        Button(
                            onClick = onApply,
                            modifier = Modifier.fillMaxWidth().padding(top = Padding.medium)
                        ) {
                            Text(
                                stringResource(Res.string.practicetab_apply_filter)
                            )
                        }
                    }
                }
            }
        }
    }
}
