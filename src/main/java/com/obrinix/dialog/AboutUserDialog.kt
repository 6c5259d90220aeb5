/*
 * Shows a dialog for viewing and editing one user account: name, avatar URL, role and course
 * enrollments, plus read-only account dates and email. AboutUserDialog gets AboutUserViewModel
 * from Koin, collects its uiState and sends every user action to the model. It keeps only small
 * local UI state of its own: whether the role menu is open and which date form each enrollment
 * chip shows. The model must be seeded through initializeWithUser before its state describes the
 * user. Closing after a successful save works by signal: when the model sets shouldDismiss, the
 * dialog tells the caller, dismisses itself and resets the signal. An EnrollCourseDialog opens on
 * top whenever the model's enroll flag is set.
 */
package com.obrinix.dialog

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.HowToReg
import androidx.compose.material.icons.filled.Password
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.cancel
import com.obrinix.model.Course
import com.obrinix.model.Role
import com.obrinix.model.UserAccountDisplayInfo
import com.obrinix.ui.theme.Padding
import com.obrinix.util.formatAbsoluteDate
import com.obrinix.util.formatLastSignIn
import com.obrinix.viewmodel.AboutUserViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import org.jetbrains.compose.resources.stringResource

/**
 * Opt-in is needed for ExposedDropdownMenuBox and the related menu types
 * (ExperimentalMaterial3Api) and for CircularWavyProgressIndicator
 * (ExperimentalMaterial3ExpressiveApi).
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun AboutUserDialog(userAccountInfo: UserAccountDisplayInfo, allCourses: List<Course>, onDismiss: () -> Unit, onUserSuccessfullyUpdated: () -> Unit) {
    // Every editable value is read from the model's uiState rather than kept here, so each field
    // always shows what the model last emitted.
    val model = koinScreenModel<AboutUserViewModel>()
    val uiState by model.uiState.collectAsState()

    // Keyed on both parameters, so recompositions with the same values don't reseed the model.
    // Passing a different user or a changed course list runs initializeWithUser again.
    LaunchedEffect(key1 = userAccountInfo, key2 = allCourses) {
        model.initializeWithUser(userAccountInfo, allCourses)
    }

    // The order matters. The caller's success callback runs before onDismiss, so the caller can
    // react before the dialog leaves. The reset comes last, because a key that stays true would
    // never change and so would not relaunch this effect after a later save.
    LaunchedEffect(uiState.shouldDismiss) {
        if (uiState.shouldDismiss) {
            onUserSuccessfullyUpdated()
            onDismiss()
            model.resetDismissSignal()
        }
    }

    // A back press or an outside tap calls onDismiss directly. Pending edits are not passed to
    // saveChanges on this path.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = { model.saveChanges() },
                enabled = !uiState.isUpdating
            ) { Text("Save") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) }
        },
        title = {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // The title switches between a text field and plain text. The check button saves
                // only the name through saveNameInline, apart from the main Save button. A null
                // editableName shows as an empty field.
                if (uiState.isEditingName) {
                    OutlinedTextField(value = uiState.editableName ?: "", onValueChange = model::onNameChanged, modifier = Modifier.weight(1f), label = { Text("Name") }, singleLine = true)
                    IconButton(onClick = { model.saveNameInline() }) { Icon(Icons.Default.Check, contentDescription = "Save name") }
                } else {
                    // weight(1f) gives the name all the width left over, so the edit icon stays
                    // visible even when the name is long.
                    Text(text = uiState.currentName ?: "", style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center, modifier = Modifier.weight(1f).padding(end = 8.dp))
                    IconButton(onClick = model::startNameEditing) { Icon(Icons.Default.Edit, contentDescription = "Edit name") }
                }
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Padding.small)) {
                // Each keystroke goes straight to the model. Nothing is validated here.
                OutlinedTextField(value = uiState.editableAvatarUrl, onValueChange = model::onAvatarUrlChanged, modifier = Modifier.fillMaxWidth(), label = { Text("Avatar URL") }, singleLine = true)

                // Both values are remembered across recompositions. The role list is read once
                // from Role.entries, so the menu offers every enum constant in declaration order.
                var expanded by remember { mutableStateOf(false) }
                val roles = remember { Role.entries.toList() }
                ExposedDropdownMenuBox(
                    expanded = expanded,
                    onExpandedChange = { expanded = !expanded }
                ) {
                    // The field is read-only and its onValueChange does nothing, so the role can
                    // change only through the menu items. The PrimaryNotEditable anchor makes a
                    // tap on the field open the menu.
                    OutlinedTextField(
                        value = uiState.selectedRole.name,
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("Role") },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                        modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable).fillMaxWidth()
                    )
                    // Tapping outside the menu only closes it and leaves the selected role as it
                    // was.
                    ExposedDropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false }
                    ) {
                        // Each item first reports the chosen role to the model and then closes the
                        // menu.
                        roles.forEach { role ->
                            DropdownMenuItem(
                                text = { Text(text = role.name) },
                                onClick = {
                                    model.onRoleSelected(role)
                                    expanded = false
                                }
                            )
                        }
                    }
                }

                Spacer(Modifier.height(Padding.medium))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("Enrollments", style = MaterialTheme.typography.titleMedium)
                    AssistChip(
                        onClick = { model.openEnrollCourseDialog() },
                        label = { Text("Enroll") },
                        leadingIcon = { Icon(Icons.Default.Add, contentDescription = null) }
                    )
                }
                when {
                    // The loading branch is checked first, so "No enrollments" is not shown while
                    // enrollments are still being fetched and the list is still empty.
                    uiState.isLoadingEnrollments -> {
                        CircularWavyProgressIndicator(
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        )
                    }
                    uiState.userEnrollments.isEmpty() -> Text("No enrollments")
                    else -> {
                        // The horizontal scroll lets many chips stay on one line instead of
                        // wrapping or being clipped.
                        Row(
                            modifier = Modifier
                                .horizontalScroll(rememberScrollState())
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(Padding.small),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each chip's toggle is remembered by its position in this loop and
                            // starts as false, so every chip first shows the absolute date.
                            uiState.userEnrollments.forEach { display ->
                                // Tapping the chip switches between the relative and the absolute enrollment date
                                var showRelativeDate by remember { mutableStateOf(false) }
                                InputChip(
                                    selected = false,
                                    onClick = { showRelativeDate = !showRelativeDate },
                                    label = {
                                        Text(
                                            display.courseName + " (" + (if (showRelativeDate)
                                                formatLastSignIn(display.enrollment.enrolledAt)
                                            else
                                                formatAbsoluteDate(display.enrollment.enrolledAt)) + ")"
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
                // Each null value from the model is shown as "N/A" instead of an empty row.
                InfoRow(Icons.Default.Email, "Email", uiState.email ?: "N/A")
                InfoRow(Icons.Default.Password, "Last sign in", uiState.lastSignInAt ?: "N/A")
                InfoRow(Icons.Default.HowToReg, "Profile created", uiState.profileCreatedAt ?: "N/A")
                InfoRow(Icons.Default.Person, "Account created", uiState.accountCreatedAt ?: "N/A")

                // This bar appears while an update is in progress. During that time the Save
                // button is also disabled through the same isUpdating flag.
                if (uiState.isUpdating) {
                    Spacer(Modifier.height(Padding.small)); LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                // The error text stays visible as long as the model keeps updateError non-null.
                uiState.updateError?.let {
                    Spacer(Modifier.height(Padding.small)); Text(
                    it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall
                )
                }
            }
        }
    )

    // Whether this dialog shows depends only on the model's flag. Clicking enroll only calls the
    // model, so closing the dialog after enrolling is left to the model's state.
    if (uiState.showEnrollCourseDialog) {
        // The list of available courses comes from the model, which may differ from the allCourses
        // passed in.
        EnrollCourseDialog(
            availableCourses = uiState.availableCoursesForEnrollment,
            isEnrolling = uiState.isEnrollingInCourse,
            onDismissRequest = { model.closeEnrollCourseDialog() },
            onEnrollClicked = { course ->
                model.enrollUserInCourse(course.id, "Free")
            }
        )
    }

}

/**
 * The label is used only as the icon's contentDescription, so sighted users see the icon and the
 * value, while screen readers also hear the label.
 */
@Composable
private fun InfoRow(icon: ImageVector, contentDescription: String, value: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Icon(imageVector = icon, contentDescription = contentDescription)
        Spacer(Modifier.width(Padding.small))
        Text(text = value)
    }
}
