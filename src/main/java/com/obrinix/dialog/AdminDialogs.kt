package com.obrinix.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.cancel
import com.obrinix.model.Course
import com.obrinix.model.CourseSubject
import com.obrinix.model.Subject
import com.obrinix.model.SubjectTeacher
import com.obrinix.model.Teacher
import com.obrinix.ui.theme.Padding
import org.jetbrains.compose.resources.stringResource

@Composable
fun CreateCourseDialog(
    onDismiss: () -> Unit,
    onCreateCourse: (name: String, description: String, icon: String, coverImage: String) -> Unit
) {
    var name by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var icon by remember { mutableStateOf("") }
    var coverImage by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = { onCreateCourse(name, description, icon, coverImage) }, enabled = name.isNotBlank()) { Text("Create") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) }
        },
        title = { Text("Create course") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Padding.small)) {
                OutlinedTextField(value = name, onValueChange = { name = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)
                OutlinedTextField(value = description, onValueChange = { description = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Description") })
                OutlinedTextField(value = icon, onValueChange = { icon = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Icon URL") }, singleLine = true)
                OutlinedTextField(value = coverImage, onValueChange = { coverImage = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Cover image URL") }, singleLine = true)
            }
        }
    )
}

@Composable
fun CreateSubjectDialog(
    onDismiss: () -> Unit,
    onCreateSubject: (name: String, description: String, icon: String) -> Unit
) {
    var name by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var icon by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = { onCreateSubject(name, description, icon) }, enabled = name.isNotBlank()) { Text("Create") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) }
        },
        title = { Text("Create subject") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Padding.small)) {
                OutlinedTextField(value = name, onValueChange = { name = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)
                OutlinedTextField(value = description, onValueChange = { description = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Description") })
                OutlinedTextField(value = icon, onValueChange = { icon = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Icon") }, singleLine = true)
            }
        }
    )
}

/**
 * Lists the teachers not yet assigned to [subject]; tapping one assigns it.
 */
@Composable
fun AddTeacherToSubjectDialog(
    subject: Subject,
    subjectTeachers: List<SubjectTeacher>,
    teachers: List<Teacher>,
    onDismiss: () -> Unit,
    onAddTeacherToSubject: (Teacher) -> Unit
) {
    val assigned = subjectTeachers.filter { it.subjectId == subject.id }.map { it.teacherId }.toSet()
    PickerDialog(
        title = "Add teacher to ${subject.name}",
        items = teachers.filterNot { it.user_id in assigned },
        itemText = { it.name ?: it.user_id },
        onDismiss = onDismiss,
        onPick = onAddTeacherToSubject
    )
}

/**
 * Lists the subjects not yet linked to [course]; tapping one links it.
 */
@Composable
fun AddSubjectToCourseDialog(
    course: Course,
    courseSubjects: List<CourseSubject>,
    subjects: List<Subject>,
    onDismiss: () -> Unit,
    onAddSubjectToCourse: (Subject) -> Unit
) {
    val linked = courseSubjects.filter { it.courseId == course.id }.map { it.subjectId }.toSet()
    PickerDialog(
        title = "Add subject to ${course.courseName}",
        items = subjects.filterNot { it.id in linked },
        itemText = { it.name },
        onDismiss = onDismiss,
        onPick = onAddSubjectToCourse
    )
}

/**
 * Lists the courses a user can be enrolled in; tapping one enrolls. Taps are ignored while an
 * enrollment runs.
 */
@Composable
fun EnrollCourseDialog(
    availableCourses: List<Course>,
    isEnrolling: Boolean,
    onDismissRequest: () -> Unit,
    onEnrollClicked: (Course) -> Unit
) {
    PickerDialog(
        title = "Enroll in course",
        items = availableCourses,
        itemText = { it.courseName },
        onDismiss = onDismissRequest,
        onPick = { if (!isEnrolling) onEnrollClicked(it) },
        isBusy = isEnrolling
    )
}

@Composable
private fun <T> PickerDialog(
    title: String,
    items: List<T>,
    itemText: (T) -> String,
    onDismiss: () -> Unit,
    onPick: (T) -> Unit,
    isBusy: Boolean = false
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) }
        },
        title = { Text(title) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                if (isBusy) LinearProgressIndicator(Modifier.fillMaxWidth())
                if (items.isEmpty()) Text("Nothing to add")
                items.forEach { item ->
                    ListItem(
                        headlineContent = { Text(itemText(item)) },
                        modifier = Modifier.fillMaxWidth().clickable { onPick(item) }
                    )
                }
            }
        }
    )
}
