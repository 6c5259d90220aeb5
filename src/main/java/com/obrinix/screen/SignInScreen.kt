/*
 * Builds the sign-in screen from email and password fields held in a SignInViewModel, plus native
 * Google and Apple sign-in flows started through the Supabase compose-auth plugin. Local state
 * only controls whether the email form is shown and whether the password text is visible. Validity
 * is recomputed from the view model's fields on every recomposition and gates the Sign In button.
 * Social-flow failures, and anything else written to the view model's errorMessage, are shown once
 * as a snackbar and then cleared. The sign-up and password-reset screens are pushed with the email
 * typed so far, and TextDivider draws a labelled rule between the button groups.
 */
package com.obrinix.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obrinix.ui.theme.Padding
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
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
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.diamondedge.logging.KmLogging
import com.diamondedge.logging.logging
import com.obrinix.LocalSnackbarHostState
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.apple
import com.obrinix.composeapp.generated.resources.google
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.util.EMAIL_REGEX
import com.obrinix.util.LogoWithText
import com.obrinix.viewmodel.SignInViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.compose.auth.composable.NativeSignInResult
import io.github.jan.supabase.compose.auth.composable.rememberSignInWithApple
import io.github.jan.supabase.compose.auth.composable.rememberSignInWithGoogle
import io.github.jan.supabase.compose.auth.composeAuth
import java.io.Serializable
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * prefillEmail seeds the email field once, and only while the model's email is still blank.
 */
data class SignInScreen(val prefillEmail: String = "") : Screen, Serializable {
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    @Composable
    override fun Content() {
        val log = logging("SignInScreen")
        val vm: SignInViewModel = koinScreenModel<SignInViewModel>()
        val nav = LocalNavigator.current

        // Runs once when the content enters composition; the blank check keeps any email the view
        // model already holds.
        LaunchedEffect(Unit) {
            if (vm.input_email.value.isBlank() && prefillEmail.isNotBlank()) {
                vm.onEmailChange(prefillEmail)
            }
        }

        // The email form starts hidden. The email button reveals it, and nothing on this screen
        // hides it again.
        var isEmailVisible by remember { mutableStateOf(false) }
        val loginName = vm.input_email.value
        val loginPassword = vm.input_password.value
        // Validity is derived fresh on each recomposition from the current field values, not
        // stored.
        val isEmailValid = EMAIL_REGEX.matches(loginName)
        // Six characters is the minimum accepted here; for example, "abcde" leaves the button
        // disabled and outlines the field as an error.
        val isPasswordLongEnough = loginPassword.length >= 6

        val isLoginFormValid = loginName.isNotBlank() && loginPassword.isNotBlank() &&
                isEmailValid && isPasswordLongEnough

        val snackbarHostState = LocalSnackbarHostState.current
        // Keyed on the message text. A new non-empty message shows a snackbar and suspends until
        // it goes away, then clears the message so the same text can fire again later. The clear
        // re-runs the effect with an empty value, which does nothing.
        LaunchedEffect(vm.errorMessage.value) {
            if (vm.errorMessage.value.isNotEmpty()) {
                snackbarHostState.showSnackbar(vm.errorMessage.value)
                vm.errorMessage.value = ""
            }
        }
        // Social login
        var isGoogleShown by remember { mutableStateOf(true) }
        var isAppleShown by remember { mutableStateOf(true) }
        val supabaseClient = koinInject<SupabaseClient>()
        // The Success branch does nothing on this screen. Only Error and NetworkError produce a
        // snackbar message; a flow closed by the user stays silent.
        val googleNativeSignIn = supabaseClient.composeAuth.rememberSignInWithGoogle(onResult = { result ->
            if (KmLogging.isLoggingError) log.e { "Google: $result" }
            when (result) {
                is NativeSignInResult.Success -> {
                }

                is NativeSignInResult.Error -> {
                    vm.errorMessage.value = result.message
                }

                is NativeSignInResult.ClosedByUser -> {
                }

                is NativeSignInResult.NetworkError -> {
                    vm.errorMessage.value = "Network error. Please check your connection."
                }
            }
        })

        // Unlike the Google flow, a cancelled Apple sign-in also sets errorMessage, so it shows a
        // snackbar.
        val appleSignIn = supabaseClient.composeAuth.rememberSignInWithApple(onResult = { result ->
            if (KmLogging.isLoggingError) log.e { "Apple: $result" }
            when (result) {
                is NativeSignInResult.Success -> {
                }

                is NativeSignInResult.Error -> {
                    vm.errorMessage.value = result.message
                }

                is NativeSignInResult.ClosedByUser -> {
                    vm.errorMessage.value = "Sign in aborted by user"
                }

                is NativeSignInResult.NetworkError -> {
                    vm.errorMessage.value = "Network error. Please check your connection."
                }
            }
        })

        Surface {
            ConstrainedWidthContainer(modifier = Modifier.fillMaxSize().padding(Padding.medium)) {
                Column(
                    modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = "Sign in", style = MaterialTheme.typography.displaySmall, modifier = Modifier.padding(bottom = Padding.medium),
                    )
                    AnimatedVisibility(isEmailVisible) {
                        Column(horizontalAlignment = Alignment.Start) {
                            // The error outline appears only for non-blank text that fails
                            // EMAIL_REGEX, so an empty field is not flagged.
                            OutlinedTextField(
                                value = vm.input_email.value,
                                onValueChange = vm::onEmailChange,
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text("Email") },
                                isError = !isEmailValid && loginName.isNotBlank(),
                                singleLine = true,
                            )

                            Spacer(Modifier.height(Padding.small))

                            // Password visibility is local to the form and starts hidden whenever
                            // the form enters composition.
                            var isPasswordVisible by remember { mutableStateOf(false) }
                            OutlinedTextField(
                                value = vm.input_password.value,
                                onValueChange = vm::onPasswordChange,
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text("Password") },
                                trailingIcon = {
                                    AnimatedVisibility(vm.input_password.value.isNotEmpty()) {
                                        IconButton(onClick = { isPasswordVisible = !isPasswordVisible }) {
                                            Icon(
                                                imageVector = if (isPasswordVisible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                                                contentDescription = if (isPasswordVisible) "Hide password" else "Show password"
                                            )
                                        }
                                    }
                                },
                                isError = !isPasswordLongEnough && loginPassword.isNotBlank(),
                                visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                                singleLine = true,
                            )

                            Spacer(Modifier.height(Padding.medium))

                            // Disabled while a request runs or while the form is invalid, so
                            // signIn is neither called twice nor called with bad input.
                            Button(
                                onClick = { vm.signIn() },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !vm.isLoading.value && isLoginFormValid,
                            ) {
                                // While loading, a progress indicator replaces the label inside
                                // the button.
                                if (vm.isLoading.value) {
                                    LinearWavyProgressIndicator()
                                } else Text("Sign In")
                            }
                        }
                    }

                    if (isGoogleShown) {
                        // startFlow launches the native Google flow, and its outcome arrives in
                        // the onResult callback above. The button is disabled while an email
                        // sign-in is loading.
                        OutlinedButton(
                            onClick = { googleNativeSignIn.startFlow() }, modifier = Modifier.fillMaxWidth(), enabled = !vm.isLoading.value,
                        ) {
                            // An Unspecified tint keeps the logo's own colours; the Apple icon
                            // below uses the default tint.
                            Icon(painter = painterResource(resource = Res.drawable.google),
                                contentDescription = "Google Icon",
                                modifier = Modifier.size(size = 20.dp),
                                tint = Color.Unspecified)
                            Spacer(modifier = Modifier.width(width = Padding.small))
                            Text(text = "Sign in with Google")
                        }
                    }
                    if (isAppleShown) {
                        OutlinedButton(
                            onClick = { appleSignIn.startFlow() }, modifier = Modifier.fillMaxWidth(), enabled = !vm.isLoading.value,
                        ) {
                            Icon(painter = painterResource(resource = Res.drawable.apple),
                                contentDescription = "Apple Icon",
                                modifier = Modifier.size(size = 20.dp))
                            Spacer(modifier = Modifier.width(width = Padding.small))
                            Text(text = "Sign in with Apple")
                        }
                    }

                    AnimatedVisibility(!isEmailVisible) {
                        OutlinedButton(
                            onClick = { isEmailVisible = !isEmailVisible }, modifier = Modifier.fillMaxWidth(),
                        ) {
                            Icon(imageVector = Icons.Default.Email,
                                contentDescription = "Email icon",
                                modifier = Modifier.size(size = 20.dp))
                            Spacer(modifier = Modifier.width(width = Padding.small))
                            Text(text = "Sign in with Email")
                        }
                    }

                    TextDivider("or")

                    // Passes the email typed so far into sign-up, even if it is empty or invalid.
                    OutlinedButton(
                        onClick = { nav?.push(SignUpScreen(loginName)) }, modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(text = "Sign up")
                    }

                    // Passes the current email to the reset screen in the same way as sign-up.
                    TextButton(onClick = {
                        nav?.push(RequestPasswordResetScreen(loginName))
                    }, modifier = Modifier.fillMaxWidth()) {
                        Text(text = "Forgot password")
                    }

                    Spacer(Modifier.weight(1f))

                    LogoWithText(Modifier.fillMaxWidth().padding(bottom = 30.dp))
                }
            }
        }
    }
}

/**
 * Centres a label between two equal-weight dividers, drawing both lines and the text in the same
 * colour.
 */
@Composable
fun TextDivider(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = DividerDefaults.color
) {
    Row(modifier = modifier.fillMaxWidth().padding(vertical = Padding.small),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        HorizontalDivider(Modifier.weight(1f), color = color)
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = color
        )
        HorizontalDivider(modifier = Modifier.weight(1f), color = color)
    }
}
