/*
 * Two stateless composables that draw horizontal rows of filter chips for practice settings. The
 * caller owns a temporary set of selected ids, passes it in and gets toggle callbacks back. Each
 * chip's selected look is worked out again from that set on every recomposition, so chips only
 * change once the caller passes in an updated set. FilterChipSection puts a subject chip before
 * its topic chips in a lazy row, and CollectionFilterChipSection puts an "All collections" chip
 * before name-sorted collection chips in a scrolling row.
 */
package com.obrinix.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.outlined.Inventory
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obrinix.model.Collection
import com.obrinix.model.SubjectIcon
import com.obrinix.model.SubjectWithTopics
import com.obrinix.ui.theme.Padding

@Composable
fun FilterChipSection(
    subjectWithTopics: SubjectWithTopics,
    tempSelectedTopics: Set<String>,
    onTopicToggle: (String) -> Unit,
    onSubjectToggle: (String) -> Unit,
) {
    // Topic ids go into a set so the check below compares ids rather than topic objects, and
    // repeated ids collapse into one.
    val topicIds = subjectWithTopics.topics.map { it.id }.toSet()
    // The isNotEmpty guard is needed because containsAll on an empty set is true. Example: topics
    // a and b with selection {a, b, c} gives true, while selection {a} gives false.
    val allTopicsSelected = topicIds.isNotEmpty() && tempSelectedTopics.containsAll(topicIds)
    // The resolved icon is shown on the subject chip only while not every topic is selected.
    val subjectIcon = SubjectIcon.fromId(subjectWithTopics.icon)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(Padding.small))
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Padding.medium),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A subject with no topics gets no subject chip, so only the spacer and an empty row
            // are drawn.
            if (subjectWithTopics.topics.isNotEmpty()) {
                item {
                    FilterChip(
                        selected = allTopicsSelected,
                        onClick = { onSubjectToggle(subjectWithTopics.name) },
                        label = { Text(subjectWithTopics.name) },
                        leadingIcon = {
                            AnimatedContent(targetState = allTopicsSelected) { isSelected ->
                                Icon(
                                    imageVector = if (isSelected) Icons.Filled.Done else subjectIcon.imageVector,
                                    contentDescription = "Toggle ${subjectWithTopics.name}",
                                    modifier = Modifier.size(AssistChipDefaults.IconSize)
                                )
                            }
                        }
                    )
                }
            }
            // No key is given, so the lazy row tracks these chips by position. Each chip's
            // selected state comes only from whether its own id is in the set.
            items(subjectWithTopics.topics) { topic ->
                FilterChip(
                    selected = tempSelectedTopics.contains(topic.id),
                    onClick = { onTopicToggle(topic.id) },
                    label = { Text(topic.name) }
                )
            }
        }
    }
}

@Composable
fun CollectionFilterChipSection(
    availableCollections: List<Collection>,
    tempSelectedCollections: Set<String>,
    onCollectionToggle: (String) -> Unit,
    onAllCollectionsToggle: () -> Unit
) {
    // Counts as "all selected" when the selection is as large as the list of collections.
    val allCollectionsSelected =
        availableCollections.isNotEmpty() && tempSelectedCollections.size == availableCollections.size

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A plain Row with horizontalScroll composes every chip at once, unlike the LazyRow in
        // FilterChipSection.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The spacers at both ends sit inside the scrolling content, so they act as edge
            // padding that scrolls with the chips.
            Spacer(modifier = Modifier.width(Padding.small))

            FilterChip(
                selected = allCollectionsSelected,
                onClick = onAllCollectionsToggle,
                label = { Text("All collections") },
                leadingIcon = {
                    AnimatedContent(targetState = allCollectionsSelected) { selected ->
                        Icon(
                            imageVector = if (selected) Icons.Filled.Done else Icons.Outlined.Inventory,
                            contentDescription = "All collections",
                            modifier = Modifier.size(AssistChipDefaults.IconSize)
                        )
                    }
                }
            )

            // A sorted copy is built on each recomposition, which leaves the caller's list
            // unchanged and shows chips in name order.
            availableCollections.sortedBy { it.name }.forEach { collection ->
                val isSelected = tempSelectedCollections.contains(collection.id)
                FilterChip(
                    selected = isSelected,
                    onClick = { onCollectionToggle(collection.id) },
                    label = { Text(collection.name) },
                    leadingIcon = {
                        AnimatedVisibility(visible = allCollectionsSelected) {
                            Icon(
                                imageVector = Icons.Outlined.Inventory,
                                contentDescription = null,
                                modifier = Modifier.size(AssistChipDefaults.IconSize)
                            )
                        }
                    }
                )
            }

            Spacer(modifier = Modifier.width(Padding.small))
        }
    }
}
