package com.obrinix

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.startup.InitializationProvider
import com.obrinix.domain.Supabase
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.Email
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.After
import org.junit.Rule
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import com.obrinix.viewmodel.AuthViewModel
import io.github.hristogochev.vortex.model.screenModelScope
import kotlinx.coroutines.cancel
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.russhwolf.settings.SettingsInitializer
import io.github.jan.supabase.auth.SupabaseInitializer
import stubs.supabase.Seed

/**
 * Runs the app as the program joins it: MainActivity under Robolectric against the Supabase stand-in. Robolectric
 * does not start the manifest's content providers, so they are started here first, as Android would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    init {
        TestBackend.server
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obrinix.androidx-startup")
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "com.obrinix.resources.AndroidContextProvider")
        // androidx.startup runs each initializer once a process, so from the second test on the settings and the
        // auth library's browser launcher would still hold the first test's application: hand them this one.
        SettingsInitializer().create(RuntimeEnvironment.getApplication())
        SupabaseInitializer().create(RuntimeEnvironment.getApplication())
        // Koin's context is global: each test's app starts its own, as a new process would.
        stopKoin()
        // The client lives as long as the test JVM: each test starts signed out, as a new install would.
        runBlocking { Supabase.client.auth.clearSession() }
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The app's AuthViewModel (a Koin single) lives as long as its process; here the process outlives the test, and
     * the model would go on answering the shared client's later sign-ins, racing the next test's own to create the
     * profile. Its work ends with the test, as it would with the process.
     */
    @After
    fun endAuthViewModel() {
        GlobalContext.getOrNull()?.getOrNull<AuthViewModel>()?.screenModelScope?.cancel()
    }

    /** Waits until a node shows [text] (or a text containing it) and returns the first. */
    fun waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 20_000): SemanticsNodeInteraction {
        compose.waitUntil(timeoutMillis) {
            compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
        }
        return compose.onAllNodesWithText(text, substring).onFirst()
    }

    /** Runs [block] with the stand-in stopped, as if the device were offline, and starts it again after. */
    fun offline(block: () -> Unit) {
        TestBackend.server.stop()
        try {
            block()
        } finally {
            TestBackend.server.start()
        }
    }

    /** Signs in through the app's own client, as a returning user would already be. */
    fun signIn(email: String, password: String = Seed.PASSWORD) = runBlocking {
        Supabase.client.auth.signInWith(Email) {
            this.email = email
            this.password = password
        }
    }
}
