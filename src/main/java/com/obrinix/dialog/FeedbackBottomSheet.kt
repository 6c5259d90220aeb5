/*
 * Shows a modal bottom sheet where the user types feedback and sends it. The caller owns the text:
 * it passes in feedbackText and must feed each value from onTextChange back in, or the field will
 * not change. The sheet keeps only its own showHint flag. Send calls onSubmit only when the text
 * is longer than 10 characters; otherwise it reveals an error hint, which typing past 10
 * characters hides again.
 */
package com.obrinix.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.feedback_is_too_short
import com.obrinix.composeapp.generated.resources.found_a_bug
import com.obrinix.composeapp.generated.resources.send
import com.obrinix.composeapp.generated.resources.the_more_detail_the_better
import com.obrinix.composeapp.generated.resources.your_feedback_is_invaluable
import com.obrinix.ui.theme.Padding

import org.jetbrains.compose.resources.stringResource

/**
 * The opt-in is needed because ModalBottomSheet and SheetState are marked experimental in Material
 * 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedbackBottomSheet(
    sheetState: SheetState,
    feedbackText: String,
    onTextChange: (String) -> Unit,
    onSubmit: () -> Unit,

    onDismiss: () -> Unit
) {

    // Shown when the user tries to send feedback of 10 characters or fewer
    var showHint by remember { mutableStateOf(false) }
    // Dismissal is passed straight to the caller through onDismiss, which decides whether the
    // sheet stays in the composition.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {

        // imePadding pushes the content above the on-screen keyboard so the field and Send button
        // stay visible while typing.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(Padding.large)
                .imePadding(),
            verticalArrangement = Arrangement.spacedBy(Padding.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(Res.string.your_feedback_is_invaluable),
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                stringResource(Res.string.found_a_bug),
                style = MaterialTheme.typography.bodyMedium
            )
            // The hint takes no space while hidden and animates in and out as showHint flips.
            AnimatedVisibility(visible = showHint) {
                Box(
                    modifier = Modifier
                        .background(
                            color = MaterialTheme.colorScheme.errorContainer,
                            shape = RoundedCornerShape(5.dp)
                        )
                        .padding(horizontal = 5.dp, vertical = 1.dp)

                ) {
                    Text(
                        text = stringResource(Res.string.feedback_is_too_short),
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
            // The lambda is remembered with feedbackText and onTextChange as keys, so it is
            // rebuilt whenever either changes; showHint is delegated state, so the lambda always
            // reads its current value.
            OutlinedTextField(
                value = feedbackText,
                onValueChange = remember(feedbackText, onTextChange) {
                    {
                        // This reads the text as it is after this edit, so the hint clears as soon
                        // as the text holds more than 10 characters.
                        if (showHint && it.length > 10) { showHint = false }
                        onTextChange(it)
                    }
                }
                ,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp),
                placeholder = {
                    Text(stringResource(Res.string.the_more_detail_the_better))
                }
            )
            // The remembered lambda is keyed on feedbackText, so the length check always sees the
            // latest text rather than the text from an earlier composition.
            Button(
                onClick = remember(feedbackText, onSubmit) { {
                    // The check is strict: "Great app!" has exactly 10 characters, so it shows the
                    // hint, while "Great app!!" has 11 and calls onSubmit.
                    if (feedbackText.length > 10) onSubmit()
                    else showHint = true
                } },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(stringResource(Res.string.send))
            }
        }
    }

}
