/*
 * Builds the root composable: it installs a process-wide image loader and starts Koin with the app
 * and platform modules. Inside that Koin scope it wires an AuthViewModel to deep links, navigation
 * and session status, and sets up language and snackbars. The view model's navigationTarget flow
 * drives the Navigator by replacing its whole stack. The auth client's sessionStatus flow briefly
 * shows a coloured status strip over the bottom of the screen, and messages from the injected
 * SnackbarManager go through one SnackbarHostState that descendants reach via
 * LocalSnackbarHostState. Every koinInject and koinScreenModel call sits inside the
 * KoinMultiplatformApplication content, after Koin is configured.
 */
package com.obrinix

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.PlatformContext
import coil3.compose.setSingletonImageLoaderFactory
import coil3.network.ktor3.KtorNetworkFetcherFactory
import coil3.svg.SvgDecoder
import com.diamondedge.logging.logging
import com.obrinix.screen.DashboardScreen
import com.obrinix.screen.LaunchpadScreen
import com.obrinix.screen.LoadingScreen
import com.obrinix.screen.NewCurrentScreenIOSSwipe
import com.obrinix.screen.PasswordResetScreen
import com.obrinix.screen.SignInScreen
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.SnackbarManager
import com.obrinix.ui.theme.ObrinixTheme
import com.obrinix.ui.theme.themedSemanticColors
import com.obrinix.util.LanguageRepository
import com.obrinix.util.LocaleManager
import com.obrinix.viewmodel.AuthViewModel
import com.obrinix.viewmodel.NavigationTarget
import com.russhwolf.settings.Settings
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.Navigator
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.status.SessionStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.compose.KoinMultiplatformApplication
import org.koin.compose.koinInject
import org.koin.dsl.koinConfiguration

/**
 * The default is a standalone SnackbarHostState, so code composed outside App's provider gets a
 * state that is not attached to the SnackbarHost created in App.
 */
val LocalSnackbarHostState = compositionLocalOf { SnackbarHostState() }

@Composable
fun App(deepLinkUrl: StateFlow<String?> = MutableStateFlow(null)) {
    val log = logging("App.kt")

    // Every image loaded through Coil's singleton loader then uses the fetcher and decoder
    // configured in getAsyncImageLoader.
    setSingletonImageLoaderFactory { context ->
        getAsyncImageLoader(context)
    }

    KoinMultiplatformApplication(
        config = koinConfiguration {
            modules(appModule, platformModule())
        }
    ) {
        // The same view model instance serves deep links, session status and navigation targets
        // below.
        val viewModel = koinScreenModel<AuthViewModel>()

        val deepLink by deepLinkUrl.collectAsState()
        // Keyed on the URL, so a link present when App composes and one that arrives later (a new
        // intent) are each passed to the view model once.
        LaunchedEffect(deepLink) {
            // A null value skips the call; because StateFlow drops equal consecutive values,
            // pushing the same URL twice in a row reaches handleDeepLink only once.
            deepLink?.let { url ->
                log.e { "DEEP LINK: $url" }

                viewModel.handleDeepLink(url)
            }
        }

        val settings: Settings = koinInject()
        // Wrapped in remember, so the flag is read once per composition of App and fixes the
        // starting screen; it reads false when the key was never written.
        val onboardingComplete = remember {
            settings.getBoolean("onboarding_complete", false)
        }

        // Shared two ways: the Scaffold's SnackbarHost renders it, and LocalSnackbarHostState
        // passes it down to screens.
        val snackbarHostState = remember { SnackbarHostState() }
        val snackbarManager = koinInject<SnackbarManager>()
        val languageRepository = koinInject<LanguageRepository>()
        val localeManager = koinInject<LocaleManager>()
        val themedColors = themedSemanticColors()

        // Collected as Compose state, so each new auth session status recomposes App and restarts
        // the status-strip effect keyed on it.
        val sessionStatus by viewModel.supabaseClient.auth.sessionStatus.collectAsState()
        // The message and colour below are only set for Initializing and RefreshFailure, so after
        // the flag turns false the strip keeps its last text and colour during the exit animation.
        var showOfflineSnackbar by remember { mutableStateOf(false) }
        var statusBarMessage by remember { mutableStateOf("") }
        var statusBarColor by remember { mutableStateOf(Color.Transparent) }
        val scope = rememberCoroutineScope()

        // Runs once when App enters composition. Any exception while reading or applying the
        // language code is logged and swallowed, leaving the locale unchanged instead of failing
        // the root UI.
        LaunchedEffect(Unit) {
            try {
                val languageCode = languageRepository.getLanguageCode()
                log.e { "Language code is $languageCode" }
                localeManager.applyLanguage(languageCode)
            } catch (e: Exception) {
                log.e(e) { "Err setting language in LaunchedEffect" }
            }
        }

        // This collector runs for as long as App stays composed. showSnackbar suspends until the
        // current message is dismissed or times out, so messages appear one after another in
        // emission order.
        LaunchedEffect(snackbarManager) {
            snackbarManager.snackbarMessages.collect { message ->
                snackbarHostState.showSnackbar(message)
            }
        }

        // Only Initializing and RefreshFailure show the strip. Example: Initializing sets the text
        // Initializing Session... with the warning container colour, shows the strip, waits 1000
        // ms and hides it. Any other status leaves the three state values untouched.
        LaunchedEffect(sessionStatus) {
            scope.launch {
                val isOfflineOrLoading = sessionStatus is SessionStatus.Initializing ||
                        sessionStatus is SessionStatus.RefreshFailure

                if (isOfflineOrLoading) {
                    // The else branch only completes the when; the check above already limits
                    // sessionStatus to the two cases listed.
                    val (message, color) = when (sessionStatus) {
                        is SessionStatus.Initializing -> "Initializing Session..." to themedColors.warningContainer
                        is SessionStatus.RefreshFailure -> "Offline" to themedColors.unspecifiedContainer
                        else -> "" to Color.Transparent
                    }
                    statusBarMessage = message
                    statusBarColor = color
                    showOfflineSnackbar = true
                    delay(1000)
                    showOfflineSnackbar = false
                }
            }
        }

        // Descendants read preferredLanguage through this local; within App that state keeps its
        // initial value cz.
        val LocalPreferredLanguage = staticCompositionLocalOf { "cz" }
        var preferredLanguage by remember { mutableStateOf("cz") }

        // The theme wraps both providers, so the Scaffold, the snackbar host and every screen use
        // ObrinixTheme colours and typography.
        ObrinixTheme {
            CompositionLocalProvider(LocalPreferredLanguage provides preferredLanguage) {
                CompositionLocalProvider(LocalSnackbarHostState provides snackbarHostState) {
                    // The snackbar host is padded by the IME insets, so snackbars sit above the
                    // on-screen keyboard when it is open.
                    Scaffold(
                        snackbarHost = {
                            // This is the SnackbarHost component
                            SnackbarHost(
                                hostState = snackbarHostState,
                                modifier = Modifier.padding(WindowInsets.ime.asPaddingValues())
                            )
                        }
                    ) { paddingValues ->
                        Column(
                            Modifier.fillMaxSize()
                        ) {
                            // weight(1f) gives this Box all of the Column's space. The Navigator
                            // and the status strip share the Box, so the strip overlays the bottom
                            // of the current screen instead of pushing it up.
                            Box(modifier = Modifier.weight(1f)) {
                                // The start screen comes from the stored onboarding flag:
                                // LoadingScreen when onboarding is complete, LaunchpadScreen
                                // otherwise. Later screen changes come from navigationTarget.
                                Navigator(if (onboardingComplete) LoadingScreen else LaunchpadScreen) { navigator ->
                                    val target by viewModel.navigationTarget.collectAsState()
                                    // This listens for any change to the navigation target and replaces the root screen
                                    LaunchedEffect(target) {
                                        log.e { "Current navigation target: $target" }
                                        // Every branch uses replaceAll, which clears the back
                                        // stack, so back navigation cannot return to an earlier
                                        // flow. Most guards look only at the top screen. AuthFlow
                                        // checks the whole stack, so a SignInScreen anywhere in
                                        // it, even below other screens, stops the reset.
                                        when (target) {
                                            NavigationTarget.SetupFlow -> {
                                                // Check if we are already on the setup screen to avoid loops
                                                if (navigator.lastItemOrNull !is LaunchpadScreen) {
                                                    log.e { "Moving to launchpadScreen" }
                                                    navigator.replaceAll(LaunchpadScreen)
                                                }
                                            }

                                            NavigationTarget.AuthFlow -> {
                                                // Check if we are already on the auth flow to avoid loops
                                                if (navigator.items.none { it is SignInScreen }) {
                                                    log.e { "App.kt AuthFlow A: ${navigator.items}" }
                                                    navigator.replaceAll(SignInScreen())
                                                    log.e { "App.kt AuthFlow B: ${navigator.items}" }
                                                }
                                            }

                                            NavigationTarget.MainApp -> {
                                                // Check if we are already on the main app flow to avoid loops
                                                if (navigator.lastItemOrNull !is DashboardScreen) {
                                                    navigator.replaceAll(DashboardScreen)
                                                }
                                            }

                                            NavigationTarget.Launchpad -> {
                                                if (navigator.lastItemOrNull !is LaunchpadScreen) {
                                                    navigator.replaceAll(LaunchpadScreen)
                                                }
                                            }

                                            NavigationTarget.PasswordReset -> {
                                                // This branch has no guard: each change of target to
                                                // PasswordReset leaves a stack holding a single
                                                // PasswordResetScreen.
                                                navigator.replaceAll(PasswordResetScreen)
                                            }

                                            // Uninitialized keeps whatever stack the Navigator
                                            // already has, so at startup the onboarding-based
                                            // start screen stays in place.
                                            NavigationTarget.Uninitialized -> Unit
                                        }
                                    }
                                    val density = LocalDensity.current
                                    // Displays the screen currently on top of the stack
                                    NewCurrentScreenIOSSwipe(navigator)
                                }

                                // Written with its package name so the top-level overload is
                                // called, rather than the ColumnScope extension that the enclosing
                                // Column also makes available. The offset lambdas return the
                                // strip's full height, so it slides in from just below its resting
                                // place and leaves the same way.
                                androidx.compose.animation.AnimatedVisibility(
                                    visible = showOfflineSnackbar,
                                    modifier = Modifier.align(Alignment.BottomCenter),
                                    // Define slide-in and slide-out animations
                                    enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                                    exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                                ) {
                                    ConstrainedWidthContainer(modifier = Modifier) {
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .background(statusBarColor)
                                                .padding(vertical = 8.dp),
                                            horizontalArrangement = Arrangement.Center,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Text(
                                                text = statusBarMessage,
                                                style = MaterialTheme.typography.bodySmall
                                            )
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }
}

/** Loads network images (avatars, icons, markdown images), SVG included. */
fun getAsyncImageLoader(context: PlatformContext): ImageLoader =
    ImageLoader.Builder(context)
        .components {
            // The Ktor fetcher lets Coil download images from network URLs through the Ktor
            // client.
            add(KtorNetworkFetcherFactory())
            // SvgDecoder.Factory adds SVG decoding next to the decoders Coil already has, so SVG
            // icons and images load through the same loader.
            add(SvgDecoder.Factory())
        }
        .build()
