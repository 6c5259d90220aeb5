package com.obrinix

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.startup.InitializationProvider
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
}
