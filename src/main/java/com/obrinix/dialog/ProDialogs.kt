package com.obrinix.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.for_the_next_7_days_you_ve_unlocked
import com.obrinix.composeapp.generated.resources.pro_trial_features
import com.obrinix.composeapp.generated.resources.start_learning
import com.obrinix.composeapp.generated.resources.your_pro_trial_is_activated
import com.obrinix.ui.theme.Padding
import org.jetbrains.compose.resources.stringArrayResource
import org.jetbrains.compose.resources.stringResource

/**
 * Shown once when a new Pro trial is found; dismissing acknowledges it.
 */
@Composable
fun ProTrialingDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onDismiss) { Text(stringResource(Res.string.start_learning)) }
        },
        title = { Text(stringResource(Res.string.your_pro_trial_is_activated)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Padding.small)) {
                Text(stringResource(Res.string.for_the_next_7_days_you_ve_unlocked))
                stringArrayResource(Res.array.pro_trial_features).forEach { feature ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                        Spacer(Modifier.width(Padding.small))
                        Text(feature)
                    }
                }
            }
        }
    )
}

/**
 * Shown once when a new active Pro subscription is found; dismissing acknowledges it.
 */
@Composable
fun ProActiveDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onDismiss) { Text(stringResource(Res.string.start_learning)) }
        },
        title = { Text("Obrinix Pro is active") },
        text = { Text("Thank you! You have full access to all questions and topics.") }
    )
}
