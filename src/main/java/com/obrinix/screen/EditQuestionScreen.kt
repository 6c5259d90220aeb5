/*
 * Renders a form for creating or editing one question. Reading goes through the view model's
 * uiState, and each user action calls one view model method. The screen passes its optional
 * questionId to the view model when creating it. It redraws from each new uiState and pops itself
 * once saveSuccess turns true. ChoiceEditor renders one answer choice, and the screen maps its
 * edits back to the choice's position in the list.
 */
package com.obrinix.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obrinix.model.Choice
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.viewmodel.EditQuestionViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.navigator.Navigator
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable
import org.koin.core.parameter.parametersOf


/**
 * Screen arguments are carried as a data class, so questionId is part of equality and of the
 * Serializable form. A null questionId is the default and is passed through to the view model
 * unchanged.
 */
data class EditQuestionScreen(
    private val questionId: String? = null
) : Screen, Serializable {

    /**
     * Both opt-ins are needed because ExposedDropdownMenuBox and TopAppBar are experimental
     * Material 3 APIs, and FlowRow is an experimental layout API.
     */
    @OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
    @Composable
    override fun Content() {
        // The view model is obtained through Koin and scoped to this screen. parametersOf hands
        // questionId, possibly null, to its definition, so the same instance survives
        // recomposition instead of being rebuilt with each call.
        val viewModel = koinScreenModel<EditQuestionViewModel> { parametersOf(questionId) }
        // LocalNavigator may provide no navigator. In that case both the back button and the
        // post-save pop are silently skipped through the safe calls.
        val navigator: Navigator? = LocalNavigator.current
        // Collecting the StateFlow as Compose state makes every new uiState recompose this
        // function, so all reads of uiState below always see the latest snapshot.
        val uiState by viewModel.uiState.collectAsState()

        // Effect to handle navigation on save success
        LaunchedEffect(uiState.saveSuccess) {
            // The effect is keyed on saveSuccess, so it reruns only when that flag changes. It
            // pops only on the true value, and a reset to false does nothing.
            if (uiState.saveSuccess) {
                navigator?.pop()
            }
        }

        // Delete Confirmation Dialog
        if (uiState.showDeleteConfirmDialog) {
            // The dialog exists only while showDeleteConfirmDialog is true. Dismissing or pressing
            // Cancel clears the flag, but Delete only calls deleteQuestion. After that, the dialog
            // stays up until the view model's state hides it or saveSuccess pops the screen.
            AlertDialog(
                onDismissRequest = { viewModel.onShowDeleteDialog(false) },
                confirmButton = {
                    Button(
                        onClick = { viewModel.deleteQuestion() }
                    ) {
                        Text("Delete")
                    }
                },
                dismissButton = { TextButton(onClick = { viewModel.onShowDeleteDialog(false) }) { Text("Cancel") } },
                title = { Text("Confirm Deletion") },
                text = { Text("Are you sure you want to delete this question? This action cannot be undone.") }
            )
        }

        // The Scaffold supplies paddingValues for the top bar. The LazyColumn below applies them
        // so the form does not slide under the app bar.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(if (uiState.isCreateMode) "Create Question" else "Edit Question") },
                    navigationIcon = {
                        IconButton(onClick = { navigator?.pop() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                        }
                    },
                    actions = {
                        if (!uiState.isCreateMode) {
                            // Deleting is offered only outside create mode, since isCreateMode
                            // alone decides whether the delete action is shown.
                            IconButton(onClick = { viewModel.onShowDeleteDialog(true) }) {
                                Icon(Icons.Filled.Delete, "Delete Question")
                            }
                        }
                        IconButton(onClick = { viewModel.saveChanges() }, enabled = !uiState.isLoading) {
                            Icon(Icons.Filled.Save, "Save Changes")
                        }
                    }
                )
            }
        ) { paddingValues ->
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                ConstrainedWidthContainer {
                    // The spinner replaces the form only when loading and no choices exist yet.
                    // Once any choice is present, a later isLoading, such as during a save, keeps
                    // the form visible and only disables the Save button.
                    if (uiState.isLoading && uiState.choices.isEmpty()) { // Show loading only while no choices are loaded
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    } else {
                        // Scrollable content, padded by the Scaffold
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp) // Adds space between items
                        ) {
                            // All question-level fields share one lazy item, so they scroll as a
                            // single block ahead of the per-choice items.
                            item {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(16.dp),
                                    horizontalAlignment = Alignment.Start
                                )
                                {
                                    // Question Text
                                    OutlinedTextField(
                                        value = uiState.questionText,
                                        onValueChange = viewModel::onQuestionTextChanged,
                                        label = { Text("Question Text*") },
                                        modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 120.dp)
                                    )

                                    // Subject dropdown
                                    var subjectDropdownExpanded by remember { mutableStateOf(false) }
                                    // The expanded flag is local Compose state remembered inside
                                    // this item, not part of uiState. It resets if the item leaves
                                    // composition.
                                    ExposedDropdownMenuBox(expanded = subjectDropdownExpanded, onExpandedChange = { subjectDropdownExpanded = it }) {
                                        // The field is read-only and shows the name of the subject
                                        // whose id equals subjectId. It is empty when subjectId is
                                        // null or has no match in availableSubjects, for example
                                        // before subjects load.
                                        OutlinedTextField(
                                            value = uiState.availableSubjects.find { it.id == uiState.subjectId }?.name ?: "",
                                            onValueChange = {},
                                            label = { Text("Subject*") },
                                            readOnly = true,
                                            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(subjectDropdownExpanded) },
                                            modifier = Modifier.menuAnchor().fillMaxWidth()
                                        )
                                        // Choosing an entry reports its id to the view model and
                                        // collapses the menu. The displayed name then follows from
                                        // the new uiState, not from this click.
                                        ExposedDropdownMenu(expanded = subjectDropdownExpanded, onDismissRequest = { subjectDropdownExpanded = false }) {
                                            uiState.availableSubjects.forEach { subject ->
                                                DropdownMenuItem(
                                                    text = { Text(subject.name) },
                                                    onClick = {
                                                    viewModel.onSubjectIdChange(subject.id)
                                                        subjectDropdownExpanded = false
                                                    }
                                                )
                                            }
                                        }
                                    }

                                    // Topic Filter Row
                                    if (uiState.subjectId != null) {
                                        // The topic heading and chips appear only once a subject
                                        // is set. With subjectId null, no topic can be toggled.
                                        Text("Topics*", style = MaterialTheme.typography.titleMedium)
                                        FlowRow(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                                        ) {
                                            // Each chip toggles its topic id through the view
                                            // model. AssistChip has no selected state of its own,
                                            // so the check icon, drawn only when selectedTopicIds
                                            // contains the id, is the sole sign of selection.
                                            uiState.availableTopics.forEach { topic ->
                                                AssistChip(
                                                    onClick = { viewModel.toggleTopicSelection(topic.id) },
                                                    label = { Text(topic.name) },
                                                    leadingIcon = {
                                                        if (uiState.selectedTopicIds.contains(topic.id)) {
                                                            Icon(Icons.Filled.Done, contentDescription = "Selected")
                                                        }
                                                    }
                                                )
                                            }
                                        }
                                    }
                                    
                                    // Collection Multi-Select (Using FlowRow for chips)
                                    Text("Collections", style = MaterialTheme.typography.titleMedium)
                                    // Collections are shown whether or not a subject is chosen,
                                    // and each chip uses the same toggle-and-check-icon pattern as
                                    // the topics.
                                    FlowRow(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        uiState.availableCollections.forEach { collection ->
                                            AssistChip(
                                                onClick = { viewModel.toggleCollectionSelection(collection.id) },
                                                label = { Text(collection.name) },
                                                leadingIcon = {
                                                    if (uiState.selectedCollectionIds.contains(collection.id)) {
                                                        Icon(Icons.Filled.Done, contentDescription = "Selected")
                                                    }
                                                }
                                            )
                                        }
                                    }

                                    // General Explanation
                                    OutlinedTextField(
                                        value = uiState.generalExplanation,
                                        onValueChange = viewModel::onGeneralExplanationChange,
                                        label = { Text("General Explanation") },
                                        modifier = Modifier.fillMaxWidth()
                                    )

                                    // Comment
                                    OutlinedTextField(
                                        value = uiState.comment,
                                        onValueChange = viewModel::onCommentChange,
                                        label = { Text("Comment") },
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                }
                            }

                            // Choices Section
                            val choices = uiState.choices
                            // Choices are keyed by position, and each callback captures its index.
                            // After removeChoice shifts the list, the recomposed items rebind to
                            // the new indexes. canRemove is false when exactly one choice remains,
                            // so the last choice can't be removed from here. With two choices,
                            // both remove buttons are enabled.
                            itemsIndexed(choices) { index, choice ->
                                ChoiceEditor(
                                    choice = choice,
                                    onUpdate = { updatedChoice -> viewModel.onChoiceChanged(index, updatedChoice) },
                                    onRemove = { viewModel.removeChoice(index) },
                                    canRemove = choices.size > 1
                                )
                            }

                            // Add Choice is the last lazy item, so it always scrolls into view
                            // below the final choice card.
                            item {
                                Button(
                                    onClick = viewModel::addChoice,
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    Text("Add Choice")
                                }
                            }
                        }
                    }
                }
            }

        }
    }
}

/**
 * Edits one choice: its text, whether it is correct, and its explanation. Every edit hands a
 * changed copy of the choice to onUpdate.
 */
@Composable
fun ChoiceEditor(
    choice: Choice,
    onUpdate: (Choice) -> Unit,
    onRemove: () -> Unit,
    canRemove: Boolean = true
) {
    // The Card groups the controls for one choice, and the Column stacks the main row above the
    // explanation field.
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The main row holds the correctness checkbox, the choice text and the remove button.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Ticking the box sends a copy with isCorrect changed. The box itself redraws only
                // when the caller feeds the updated choice back in.
                Checkbox(
                    checked = choice.isCorrect,
                    onCheckedChange = { onUpdate(choice.copy(isCorrect = it)) }
                )
                // weight(1f) gives the text field all the width left between the checkbox and the
                // remove button. Its value comes from choice.text, so a keystroke appears only
                // after onUpdate's result comes back as the new choice.
                OutlinedTextField(
                    value = choice.text,
                    onValueChange = { onUpdate(choice.copy(text = it)) },
                    label = { Text("Choice Text*") },
                    modifier = Modifier.weight(1f)
                )
                // When canRemove is false, the button is drawn disabled and onRemove cannot fire.
                IconButton(onClick = onRemove, enabled = canRemove) {
                    Icon(Icons.Filled.Delete, "Remove Choice")
                }
            }
            // A null explanation is shown as an empty field. Any edit stores a String, so clearing
            // the text leaves an empty string rather than null.
            OutlinedTextField(
                value = choice.explanation ?: "",
                onValueChange = { onUpdate(choice.copy(explanation = it)) },
                label = { Text("Explanation") },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
