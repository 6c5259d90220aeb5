/*
 * Builds a Compose sign-up screen whose form state lives in a SignUpViewModel obtained through
 * Koin. Each recomposition reads input_email and input_password back from the model and validates
 * them. Typing goes to onEmailChange and onPasswordChange, and the button calls attemptSignUp.
 * Errors placed in errorMessage are shown in a snackbar and then cleared. Once
 * verificationEmailSent is true, the form gives way to a check-your-email message, while the
 * sign-in link and logo stay visible in both states.
 */
package com.obrinix.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearWavyProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.obrinix.LocalSnackbarHostState
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.theme.Padding
import com.obrinix.util.EMAIL_REGEX
import com.obrinix.util.LogoWithText
import com.obrinix.viewmodel.SignUpViewModel

import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen

import java.io.Serializable

/**
 * A blank prefillEmail, the default, means no prefill at all, because prefillEmailIfBlank only
 * acts on a non-blank value.
 */
data class SignUpScreen(val prefillEmail: String = ""): Screen, Serializable {
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    @Composable
    override fun Content() {
        // The model is scoped to this screen rather than created in composition, so typed input
        // and loading state persist across recompositions.
        val model = koinScreenModel<SignUpViewModel>()
        // The navigator can be null, and both navigation taps use safe calls, so without a
        // navigator they simply do nothing.
        val navigator = LocalNavigator.current
        val snackbarHostState = LocalSnackbarHostState.current

        // The effect is keyed on Unit, so it runs once when Content enters composition, and later
        // recompositions never push the prefill over the user's edits.
        LaunchedEffect(Unit) { prefillEmailIfBlank(model, screen = this@SignUpScreen) }

        // Form validation
        val email = model.input_email.value
        // Both values are read from observable state, so every keystroke recomposes the screen and
        // the checks below are recalculated.
        val password = model.input_password.value
        val isValidEmail = email.matches(EMAIL_REGEX)
        // The length counts every character, spaces included: "abcdefg" is 7 and fails, while
        // "abcdefgh" is 8 and passes.
        val isValidPassword = password.length >= 8
        // The blank checks add a case the length rule misses. A password of eight spaces has
        // length 8 but is blank, so the form stays invalid and the button stays disabled.
        val isFormValid = email.isNotBlank() &&
                password.isNotBlank() &&
                isValidEmail &&
                isValidPassword

        // Error handling
        LaunchedEffect(model.errorMessage.value) { showErrorMessage(model, snackbarHostState) }

        // The error effect above is keyed on errorMessage, so any new message relaunches it and
        // cancels a snackbar still showing for the old one.
        Surface {
            ConstrainedWidthContainer(
                modifier = Modifier.fillMaxSize().padding(Padding.medium)
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This spacer and the one after the sign-in link share the spare height
                    // equally, which centres the form block in the space above the logo.
                    Spacer(Modifier.weight(1f))

                    // Only the form is swapped out here. The sign-in link and logo below sit
                    // outside this branch, so they appear in both states.
                    if (model.verificationEmailSent.value) {
                        Text(
                            text = "Check your email",
                            style = MaterialTheme.typography.displaySmall,
                            modifier = Modifier.padding(bottom = Padding.medium),
                        )

                        Text(
                            "A verification link has been sent to your email address. Please click the link to continue.",
                            textAlign = TextAlign.Center
                        )
                    } else {
                        // Sign up header
                        Text(
                            text = "Sign up",
                            style = MaterialTheme.typography.displaySmall,
                            modifier = Modifier.padding(bottom = Padding.medium),
                        )

                        // Email field with validation
                        OutlinedTextField(
                            value = model.input_email.value,
                            onValueChange = model::onEmailChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = {
                                Text("Email")
                            },
                            isError = !isValidEmail && email.isNotBlank(),
                            singleLine = true
                        )

                        // The email field shows an error only for non-blank text that fails
                        // EMAIL_REGEX, so an empty field is never marked red.
                        Spacer(modifier = Modifier.height(8.dp))

                        // Password field with visibility toggle and validation
                        var passwordVisible by remember { mutableStateOf(false) }
                        // The passwordVisible flag above is remembered inside this branch, so it
                        // resets to hidden whenever the confirmation message replaces the form and
                        // the branch leaves composition.
                        OutlinedTextField(
                            value = model.input_password.value,
                            onValueChange = model::onPasswordChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = {
                                Row {
                                    Text("Password")
                                    // With a non-blank password such as "abc", the label reads
                                    // "Password must have 8 characters". The hint disappears once
                                    // the length reaches 8 or the field is cleared.
                                    AnimatedVisibility (
                                        visible = !isValidPassword && password.isNotBlank()
                                    ) {

                                        Text(
                                            buildAnnotatedString {
                                                append(" must have 8 characters")
                                            }
                                        )
                                    }
                                }
                            },
                            trailingIcon = {
                                AnimatedVisibility (
                                    model.input_password.value.isNotEmpty()
                                    ) {
                                    // The icon shows the action a tap will perform: while the text
                                    // is visible it offers VisibilityOff, which hides it again.
                                    val image = if (passwordVisible)
                                        Icons.Filled.VisibilityOff
                                    else Icons.Filled.Visibility

                                    // The description follows the same flag, so accessibility
                                    // services announce the action that matches the icon.
                                    val description = if (passwordVisible) "Hide password" else "Show password"

                                    // Flipping this local state recomposes the field and swaps the
                                    // visualTransformation below. The stored password value is
                                    // never altered.
                                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                        Icon(
                                            imageVector = image,
                                            contentDescription = description
                                        )
                                    }
                                }

                            },
                            isError = !isValidPassword && password.isNotBlank(),
                            visualTransformation = if (passwordVisible) {
                                VisualTransformation.None
                            } else {
                                // This masks only what is drawn. The model still receives and
                                // keeps the plain text.
                                PasswordVisualTransformation()
                            },
                            singleLine = true,
                        )

                        Spacer(modifier = Modifier.height(16.dp))

                        // Action buttons
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Return pops this screen from the navigator's stack without touching
                            // the model's fields.
                            OutlinedButton(
                                onClick = { navigator?.pop() },
                                modifier = Modifier.weight(1f)
                            ) {
                                Text("Return")
                            }
                            Spacer(modifier = Modifier.width(10.dp))
                            // The button is disabled while isLoading is true, so repeated taps
                            // cannot start a second attemptSignUp before the first finishes.
                            Button(
                                onClick = { model.attemptSignUp() },
                                modifier = Modifier.weight(1f),
                                enabled = isFormValid && !model.isLoading.value
                            ) {
                                // While loading, the progress indicator takes the place of the
                                // label inside the button.
                                if(model.isLoading.value) LinearWavyProgressIndicator()
                                else Text("Sign up")
                            }
                        }
                    }

                    // The current email text is handed to SignInScreen, so the user does not have
                    // to type it again, even if it has not passed validation.
                    Text(
                        text = "Sign in instead",
                        modifier = Modifier
                            .clickable { navigator?.push(SignInScreen(email)) }
                            .padding(Padding.micro)
                            .padding(horizontal = Padding.small),
                        color = MaterialTheme.colorScheme.primary
                    )

                    Spacer(Modifier.weight(1f))

                    // The second weighted spacer pushes the logo to the bottom edge, where it sits
                    // above a 30 dp margin.
                    LogoWithText(
                        modifier = Modifier.fillMaxWidth().padding(bottom = 30.dp)
                    )
                }
            }
        }
    }
}

// Prefill only when the view model has no email yet, so text the user already typed is not
// overwritten. A blank prefillEmail, the default, leaves the field as it is.
private fun prefillEmailIfBlank(model: SignUpViewModel, screen: SignUpScreen) {
    if (model.input_email.value.isBlank() && screen.prefillEmail.isNotBlank()) {
        model.onEmailChange(screen.prefillEmail)
    }
}

// showSnackbar suspends until the snackbar is dismissed, and only then is the message cleared, so
// the same text can show again when it is set a second time.
private suspend fun showErrorMessage(model: SignUpViewModel, snackbarHostState: SnackbarHostState) {
    if (model.errorMessage.value.isNotEmpty()) {
        snackbarHostState.showSnackbar(model.errorMessage.value)
        // If a newer message arrives while the snackbar is showing, this coroutine is cancelled
        // before reaching this line, and the newer run clears the message instead.
        model.errorMessage.value = ""
    }
}
