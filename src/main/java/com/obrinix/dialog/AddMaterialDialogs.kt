package com.obrinix.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.cancel
import com.obrinix.ui.theme.Padding
import org.jetbrains.compose.resources.stringResource

/**
 * Asks for a note's name and markdown content. Adding does not dismiss; the caller closes it.
 */
@Composable
fun AddNoteDialog(onDismiss: () -> Unit, onAdd: (name: String, content: String) -> Unit) {
    var name by remember { mutableStateOf("") }
    var content by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = { onAdd(name, content) }, enabled = name.isNotBlank()) { Text("Add") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) }
        },
        title = { Text("Add note") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Padding.small)) {
                OutlinedTextField(value = name, onValueChange = { name = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)
                OutlinedTextField(value = content, onValueChange = { content = it }, modifier = Modifier.fillMaxWidth().heightIn(min = 150.dp), label = { Text("Content") })
            }
        }
    )
}

/**
 * Asks for a video's title, URL and visibility. Adding does not dismiss; the caller closes it.
 */
@Composable
fun AddVideoDialog(onDismiss: () -> Unit, onAdd: (title: String, url: String, isPublic: Boolean) -> Unit) {
    var title by remember { mutableStateOf("") }
    var url by remember { mutableStateOf("") }
    var isPublic by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = { onAdd(title, url, isPublic) }, enabled = title.isNotBlank() && url.isNotBlank()) { Text("Add") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) }
        },
        title = { Text("Add video") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Padding.small)) {
                OutlinedTextField(value = title, onValueChange = { title = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Title") }, singleLine = true)
                OutlinedTextField(value = url, onValueChange = { url = it }, modifier = Modifier.fillMaxWidth(), label = { Text("URL") }, singleLine = true)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = isPublic, onCheckedChange = { isPublic = it })
                    Text("Public")
                }
            }
        }
    )
}

/**
 * Adding quizzes from the app is not available; the dialog only says so.
 */
@Composable
fun AddQuizDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) }
        },
        title = { Text("Add quiz") },
        text = { Text("Quizzes cannot be added in the app yet.") }
    )
}
