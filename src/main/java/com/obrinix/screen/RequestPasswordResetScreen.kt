/*
 * Shows a password-reset request screen that keeps its email text and its loading and sent flags
 * in a Koin-provided screen model and renders them reactively. When it first appears, the screen
 * seeds the model's email from prefillEmail. It then shows either an entry form or a confirmation
 * view, depending on emailSent. Typing writes straight into model.email, and validity is
 * recomputed from EMAIL_REGEX on each change. The button hides the keyboard and asks the model to
 * send the reset email.
 */
package com.obrinix.screen

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MarkEmailUnread
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearWavyProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.email_sent
import com.obrinix.composeapp.generated.resources.enter_your_email_to_receive_reset_link
import com.obrinix.composeapp.generated.resources.request_reset
import com.obrinix.composeapp.generated.resources.reset_password
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.theme.Padding
import com.obrinix.util.EMAIL_REGEX
import com.obrinix.viewmodel.RequestPasswordResetViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable
import org.jetbrains.compose.resources.stringResource

/**
 * As a data class, two screens with the same prefillEmail compare equal, and the default empty
 * string opens the form blank.
 */
data class RequestPasswordResetScreen(val prefillEmail: String = ""): Screen, Serializable {
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    @Composable
    override fun Content() {
        val model = koinScreenModel<RequestPasswordResetViewModel>()
        // Delegating with by reads the model's state objects during composition, so any change to
        // email, isLoading or emailSent recomposes this content.
        val email by model.email
        val isLoading by model.isLoading
        val emailSent by model.emailSent

        val keyboardController = LocalSoftwareKeyboardController.current
        // Keyed on email, so the regex check is rerun whenever the text changes and reused
        // otherwise; the mutableStateOf only serves as a holder read through value.
        val isEmailCorrect = remember(email) {
            mutableStateOf(EMAIL_REGEX.matches(email))
        }

        // Seed the e-mail field with the address passed to this screen
        LaunchedEffect(Unit) {
            // This runs when Content enters composition, so with the default empty prefill it
            // overwrites any email already held by the model with a blank field.
            model.email.value = prefillEmail
        }

        Surface {
            ConstrainedWidthContainer(modifier = Modifier.fillMaxSize()) {
                Column(modifier = Modifier.fillMaxSize().padding(Padding.medium),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    // Once emailSent is true, the whole form, button included, is replaced by the
                    // icon and the confirmation heading.
                    if(emailSent) {
                        Icon(imageVector = Icons.Default.MarkEmailUnread,
                            contentDescription = "E-mail sent",
                            modifier = Modifier.size(64.dp).padding(bottom = Padding.medium))
                        Text(text = stringResource(Res.string.email_sent),
                            modifier = Modifier.padding(bottom = Padding.medium),
                            style = MaterialTheme.typography.headlineMedium)
                    }else {
                        Text(text = stringResource(Res.string.reset_password),
                            modifier = Modifier.padding(bottom = Padding.medium),
                            style = MaterialTheme.typography.displaySmall)
                        Text(text = stringResource(Res.string.enter_your_email_to_receive_reset_link))
                        Spacer(Modifier.height(Padding.medium))
                        // The field is bound to the model both ways: its value comes from email
                        // and each edit is written back to model.email.value, which triggers
                        // revalidation.
                        OutlinedTextField(
                            modifier = Modifier.fillMaxWidth(),
                            value = email,
                            onValueChange = {
                                model.email.value = it
                            },
                            label = { Text("Email") },
                            isError = !isEmailCorrect.value && email.isNotBlank(),
                            singleLine = true,
                        )
                        Spacer(Modifier.height(Padding.medium))

                        Button(
                            modifier = Modifier.fillMaxWidth().animateContentSize(),
                            onClick = {
                                keyboardController?.hide()
                                model.sendResetEmail()
                            },
                            enabled = !isLoading && isEmailCorrect.value && email.isNotBlank(),
                        ) {
                            // While loading, the label is swapped for a wavy progress bar, and
                            // animateContentSize on the button smooths the size change between the
                            // two.
                            if (isLoading) {
                                LinearWavyProgressIndicator()
                            } else {
                                Text(stringResource(Res.string.request_reset))
                            }
                        }
                    }
                }
            }
        }
    }
}
