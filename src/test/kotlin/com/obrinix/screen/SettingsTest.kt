package com.obrinix.screen

import android.app.LocaleManager
import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.obrinix.TestBackend
import com.obrinix.domain.Supabase
import com.russhwolf.settings.Settings
import io.github.jan.supabase.auth.auth
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SettingsTest : SignedInTest() {
    private fun openSettings(email: String) {
        signIn(email)
        waitForText("Hello ")
        settingsButton().performClick()
        waitForText("Sign out")
        // Lets the settings screen settle before a test scrolls or clicks in it.
        compose.waitForIdle()
    }

    /** Scrolls to the row showing [text], waiting for it to be shown (the subscription status arrives later). */
    private fun settingsRow(text: String): SemanticsNodeInteraction {
        // performScrollToNode throws while no row has the text, for example before the
        // subscription status loads. runCatching turns that into false, so waitUntil retries for
        // up to 20 seconds.
        compose.waitUntil(20_000) { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)) }.isSuccess }
        return waitForText(text)
    }

    @Test
    fun signOutReturnsToTheLaunchpadAndClearsTheCachedUser() {
        val (email, _) = newStudent("signout")
        openSettings(email)
        // Signing in writes the cached user, and sign-out must remove it. The session is checked
        // with waitUntil because it may clear after the Launchpad shows.
        assertTrue(Settings().hasKey("user_state_cache"))
        waitForText("Sign out").performClick()
        waitForText("Pick your course to start.")
        assertNull(Settings().getStringOrNull("user_state_cache"))
        compose.waitUntil(10_000) { Supabase.client.auth.currentSessionOrNull() == null }
    }

    @Test
    fun czechChosenInSettingsIsStoredAndShowsOnceTheActivityIsRecreated() {
        openSettings(newStudent("language").first)
        waitForText("Language").performClick()
        waitForText("Čeština").performClick()
        waitForText("Hello ")
        assertEquals("cs", Settings().getStringOrNull("language_code"))
        val locales = RuntimeEnvironment.getApplication().getSystemService(LocaleManager::class.java)!!.applicationLocales
        assertEquals("cs", locales.toLanguageTags())
        // Android recreates the activity in the new per-app locale; Robolectric leaves that to the test.
        compose.activityRule.scenario.recreate()
        // A greeting in Czech after recreation shows that the stored locale was applied.
        waitForText("Ahoj ")
        settingsButton().performClick()
        waitForText("Nastavení")
        waitForText("Čeština")
    }

    @Test
    fun freeUserSeesNoSubscriptionAndRestoreAnswers() {
        val (email, _) = newStudent("free")
        openSettings(email)
        settingsRow("No active subscription.")
        settingsRow("Restore Purchases").performClick()
        waitForText("Restore initiated. Refreshing status...")
        assertTrue(compose.onAllNodesWithText("Manage subscription").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun proUserSeesProAndManagesTheSubscriptionInTheStore() {
        val (email, id) = newStudent("pro")
        // The active Pro row goes in before sign-in, so the user's loaded data already includes
        // it.
        TestBackend.server.insert("subscriptions", buildJsonObject {
            put("user_id", id); put("plan", "Pro"); put("status", "active"); put("user_acknowledged", true)
        })
        openSettings(email)
        settingsRow("You are a Pro subscriber.")
        settingsRow("Manage subscription").performClick()
        compose.waitForIdle()
        // Robolectric records started activities. nextStartedActivity takes the one the row
        // opened, expected as a VIEW of the store's subscriptions page for the app's package.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.obrinix", intent.dataString)
    }

    @Test
    fun licensesScreenListsTheBundledLibrariesAndBackShowsSettingsAgain() {
        openSettings(newStudent("licenses").first)
        settingsRow("Open source licenses").performClick()
        waitForText("AboutLibraries")
        waitForText("auth-kt")
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("AboutLibraries").fetchSemanticsNodes().isEmpty() }
        settingsRow("Open source licenses")
        // The back press closed only the licences screen, not the activity.
        compose.activityRule.scenario.onActivity { assertFalse(it.isFinishing) }
    }

    @Test
    fun deleteAccountAsksThenRemovesTheAccount() {
        val (email, id) = newStudent("delete")
        openSettings(email)
        settingsRow("Delete account").performClick()
        waitForText("Delete account?")
        waitForText("Delete").performClick()
        waitForText("Pick your course to start.")
        assertTrue(TestBackend.server.rows("profiles").none { it["user_id"]?.jsonPrimitive?.content == id })
        // Signing in with the deleted account must now fail, and runCatching captures that failure
        // from signIn.
        assertTrue(runCatching { signIn(email) }.isFailure)
    }
}
