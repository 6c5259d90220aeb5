/*
 * Lets a signed-in user choose a new password. It waits for the auth session to be authenticated,
 * then shows two password fields that read and write the view model's newPassword and
 * confirmPassword. Each recomposition checks locally that the new password has at least 8
 * characters and that both fields match, and a button calls updatePassword only when both checks
 * pass. When the view model's updateSuccess turns true, a launched effect replaces the whole
 * navigation stack with DashboardScreen.
 */
package com.obrinix.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearWavyProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.change_password
import com.obrinix.composeapp.generated.resources.confirm_password
import com.obrinix.composeapp.generated.resources.new_password
import com.obrinix.composeapp.generated.resources.password_too_short
import com.obrinix.composeapp.generated.resources.set_new_password
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.theme.Padding
import com.obrinix.viewmodel.PasswordResetViewModel

import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.status.SessionStatus

import java.io.Serializable

import org.jetbrains.compose.resources.stringResource

/**
 * The screen is an object, so it holds no form state of its own: field text lives in the view
 * model and visibility flags live in remember blocks inside Content.
 */
object PasswordResetScreen : Screen, Serializable {
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    @Composable
    override fun Content() {
        // The view model is resolved through Koin and tied to this screen, so typed text survives
        // recomposition while the screen stays on the stack.
        val viewModel = koinScreenModel<PasswordResetViewModel>()
        val newPassword = viewModel.newPassword
        val confirmPassword = viewModel.confirmPassword
        val isLoading = viewModel.isLoading
        val updateSuccess = viewModel.updateSuccess
        val navigator = LocalNavigator.current

        // Keyed on the field text, so the block reruns after every edit and the var acts as a
        // derived value: "abc1234" (7 chars) gives false, "abc12345" (8 chars) gives true.
        var isNewPasswordValid by remember(newPassword.value) { mutableStateOf(newPassword.value.length >= 8 ) }
        // Keyed on both texts, so changing either field recomputes it. Two empty fields count as
        // matching, which is why the next line also needs a non-blank check.
        var arePasswordsMatching by remember(newPassword.value, confirmPassword.value) { mutableStateOf(newPassword.value == confirmPassword.value) }
        // All three checks must pass to enable the submit button. For example, eight spaces pass
        // the length rule and match an identical confirmation, but isNotBlank still rejects them.
        val isAllValid = isNewPasswordValid && arePasswordsMatching && newPassword.value.isNotBlank()

        // These flags have no keys, so they survive typing and reset only when the screen leaves
        // composition. Each field has its own flag so the two can be revealed independently.
        var newPasswordVisible by remember { mutableStateOf(false) }
        var confirmPasswordVisible by remember { mutableStateOf(false) }

        // The effect restarts whenever updateSuccess changes, and only the true value navigates.
        // With no navigator in scope, the safe call does nothing.
        LaunchedEffect(updateSuccess.value) {
            if (updateSuccess.value) {
                // replaceAll clears the back stack, so Back cannot return to this form after the
                // password is changed.
                navigator?.replaceAll(DashboardScreen)
            }
        }

        Surface {
            ConstrainedWidthContainer(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier.fillMaxSize().padding(Padding.medium),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The password form is shown only once the session is authenticated
                    val sessionStatus by viewModel.supabaseClient.auth.sessionStatus.collectAsState()
                    // Any status other than Authenticated falls through to the spinner branch
                    // below, so the form never shows without a session.
                    if (sessionStatus is SessionStatus.Authenticated) {
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = stringResource(Res.string.change_password),
                                modifier = Modifier.padding(bottom = Padding.medium),
                                style = MaterialTheme.typography.headlineMedium
                            )

                            // Edits go straight into the view model's state. The validity flags
                            // above pick up the new text on the next composition through their
                            // remember keys.
                            OutlinedTextField(
                                value = viewModel.newPassword.value,
                                onValueChange = { viewModel.newPassword.value = it },
                                modifier = Modifier.fillMaxWidth(),
                                label = {
                                    Row(
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        Text(stringResource(Res.string.new_password))
                                        // The hint and the field's isError use the same condition,
                                        // so an empty or blank field shows no error while a short
                                        // non-blank one does.
                                        AnimatedVisibility(!isNewPasswordValid && newPassword.value.isNotBlank()) {
                                            newPasswordHint()
                                        }
                                    }
                                },
                                trailingIcon = {
                                    AnimatedVisibility(viewModel.newPassword.value.isNotEmpty()) {
                                        // Only local UI state flips here, and it switches the
                                        // field's visualTransformation between masked and plain.
                                        // The icon and its description show the action a tap will
                                        // take, not the current state.
                                        IconButton(onClick = { newPasswordVisible = !newPasswordVisible }) {
                                            Icon(
                                                imageVector = if (newPasswordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                                                contentDescription = if (newPasswordVisible) "Hide password" else "Show password"
                                            )
                                        }
                                    }
                                },
                                isError = !isNewPasswordValid && newPassword.value.isNotBlank(),
                                visualTransformation = if (newPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                                singleLine = true
                            )

                            Spacer(modifier = Modifier.height(8.dp))

                            // The confirm field mirrors the new-password field, but it has its own
                            // visibility flag and checks for a match instead of length.
                            OutlinedTextField(
                                value = viewModel.confirmPassword.value,
                                onValueChange = { viewModel.confirmPassword.value = it },
                                modifier = Modifier.fillMaxWidth(),
                                label = {
                                    Row(
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        Text(stringResource(Res.string.confirm_password))
                                        // The hint depends only on the confirm text being
                                        // non-blank. For example, with new = "password1" and an
                                        // empty confirmation, no hint shows, yet the button stays
                                        // disabled because the texts differ.
                                        AnimatedVisibility(!arePasswordsMatching && confirmPassword.value.isNotBlank()) {
                                            confirmPasswordHint()
                                        }
                                    }
                                },
                                trailingIcon = {
                                    AnimatedVisibility(viewModel.confirmPassword.value.isNotEmpty()) {
                                        // This toggles confirmPasswordVisible alone, so revealing
                                        // the confirmation leaves the new password masked.
                                        IconButton(onClick = { confirmPasswordVisible = !confirmPasswordVisible }) {
                                            Icon(
                                                imageVector = if (confirmPasswordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                                                contentDescription = if (confirmPasswordVisible) "Hide password" else "Show password"
                                            )
                                        }
                                    }
                                },
                                isError = !arePasswordsMatching && confirmPassword.value.isNotBlank(),
                                visualTransformation = if (confirmPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                                singleLine = true,
                            )

                            Spacer(modifier = Modifier.height(16.dp))

                            // The button is disabled while a request is loading, which blocks a
                            // second submit until isLoading clears.
                            Button(
                                onClick = { viewModel.updatePassword() },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !isLoading.value && isAllValid
                            ) {
                                // While loading, the progress bar takes the place of the label
                                // inside the disabled button.
                                if (isLoading.value) {
                                    LinearWavyProgressIndicator()
                                } else {
                                    Text(stringResource(Res.string.set_new_password))
                                }
                            }
                        }
                    } else {
                        // This shows during any non-authenticated session status, including while
                        // the session is still being restored.
                        CircularWavyProgressIndicator()
                        Text("Authenticating...", modifier = Modifier.padding(
                            top = 16.dp
                        ))
                    }
                }
            }
        }
    }
}

// Shown after the new password's label while it is shorter than 8 characters.
@Composable
private fun newPasswordHint() {
    // The micro start padding keeps the hint from touching the label text it follows in the same
    // row.
    Text(stringResource(Res.string.password_too_short), modifier = Modifier.padding(start = Padding.micro))
}

// Shown after the confirm field's label while the two passwords differ.
@Composable
private fun confirmPasswordHint() {
    // Unlike the length hint, this text is a literal string rather than a string resource.
    Text("(does not match)", modifier = Modifier.padding(start = Padding.micro))
}
