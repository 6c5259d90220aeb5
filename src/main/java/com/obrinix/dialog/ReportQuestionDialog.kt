/*
 * Shows a modal dialog where the user ticks one or more report reasons and may add a free-text
 * comment, then passes both to the caller through onSubmit. The chosen reasons and the comment are
 * remembered state local to this composable, so they start empty each time the dialog enters
 * composition. Submit stays disabled until at least one reason is ticked. Cancel and outside
 * dismissal both call onDismiss, and the dialog never hides itself, so the caller must stop
 * showing it after either callback.
 */
package com.obrinix.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.text.style.TextAlign
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.cancel
import com.obrinix.composeapp.generated.resources.comment
import com.obrinix.composeapp.generated.resources.submit
import com.obrinix.composeapp.generated.resources.whats_wrong
import com.obrinix.repository.ReportReason
import com.obrinix.ui.theme.Padding
import org.jetbrains.compose.resources.stringResource

@Composable
fun ReportQuestionDialog(
    onDismiss: () -> Unit,
    onSubmit: (reason: Set<ReportReason>, text: String?) -> Unit
) {
    // Holds a read-only set that each toggle replaces with a new set, which is the change the
    // state object observes to trigger recomposition.
    var selectedReasons by remember { mutableStateOf(setOf<ReportReason>()) }
    // Starts empty; at submit, whitespace-only text such as "  " is treated as no comment and sent
    // as null.
    var reportText by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    onSubmit(
                        selectedReasons,
                        reportText.ifBlank { null }
                    )
                },
                enabled = selectedReasons.isNotEmpty(),
                content = { Text(stringResource(Res.string.submit)) }
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = { Text(stringResource(Res.string.cancel)) }
            )
        },
        title = {
            Text(
                text = stringResource(Res.string.whats_wrong),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        },
        text = {
            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Spacer(Modifier.height(Padding.medium))
                // One row per enum entry, in the enum's declaration order.
                ReportReason.entries.forEach {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Tapping anywhere on the row toggles that reason: if the set is
                                // {A}, tapping A gives {} and tapping B gives {A, B}.
                                if (it in selectedReasons) selectedReasons -= it
                                else selectedReasons += it
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The callback ignores its checked argument and toggles from the current
                        // set, so it behaves the same as tapping the row.
                        Checkbox(
                            checked = it in selectedReasons,
                            onCheckedChange = { checked ->
                                selectedReasons = if (it in selectedReasons) selectedReasons - it
                                else selectedReasons + it
                            }
                        )
                        Spacer(Modifier.width(Padding.small))
                        // The label comes from the reason's own displayText string resource.
                        Text(stringResource(it.displayText))
                    }
                }

                Spacer(Modifier.height(Padding.large))
                // maxLines caps the visible height of the field at three lines; it does not limit
                // how much text can be typed.
                OutlinedTextField(
                    value = reportText,
                    onValueChange = { reportText = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(Res.string.comment)) },
                    maxLines = 3
                )
            }
        }
    )
}
