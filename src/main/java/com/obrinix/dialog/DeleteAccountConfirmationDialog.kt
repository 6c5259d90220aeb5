package com.obrinix.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.cancel
import com.obrinix.composeapp.generated.resources.delete
import com.obrinix.composeapp.generated.resources.delete_account_confirm_text
import com.obrinix.composeapp.generated.resources.delete_account_confirm_title
import org.jetbrains.compose.resources.stringResource

@Composable
fun DeleteAccountConfirmationDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
            ) { Text(stringResource(Res.string.delete)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) }
        },
        title = { Text(stringResource(Res.string.delete_account_confirm_title)) },
        text = { Text(stringResource(Res.string.delete_account_confirm_text)) }
    )
}
