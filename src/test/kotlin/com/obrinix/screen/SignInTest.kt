package com.obrinix.screen

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import com.obrinix.AppTest
import com.obrinix.TestBackend
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.supabase.Seed
import java.net.HttpURLConnection
import java.net.URL

/** The getting-in tests start signed out, whatever an earlier test left in the app's one client. */
abstract class GettingInTest : AppTest() {
    /** The text field labelled [label] on the top screen (the one below stays composed for the swipe back). */
    fun field(label: String): SemanticsNodeInteraction = compose.onAllNodes(hasSetTextAction() and hasText(label)).onLast()

    /** Waits for [text] and returns it on the top screen. */
    fun onTop(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        waitForText(text, substring)
        return compose.onAllNodesWithText(text, substring).onLast()
    }

    /** A confirmed account of its own, enrolled in the English course, for a test that changes its password. */
    fun newAccount(): String {
        val (email, id) = newAccount("user")
        TestBackend.server.insert("profiles", buildJsonObject { put("user_id", id); put("name", "New User"); put("role", "student") })
        TestBackend.server.insert("enrollments", buildJsonObject { put("user_id", id); put("course_id", Seed.COURSE_EN_ID) })
        return email
    }

    /** Hands [url] to the running app, as Android does with a link its intent filter takes. */
    fun openInApp(url: String) = compose.activityRule.scenario.onActivity {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Follows [url] as a browser does, up to its redirect, and returns where it points. */
    fun redirectOf(url: String): String = (URL(url).openConnection() as HttpURLConnection).run {
        instanceFollowRedirects = false
        getHeaderField("Location").also { disconnect() }
    }

    /** The address the app last opened in the browser. */
    fun openedUrl(): String {
        var intent: Intent? = null
        compose.waitUntil(30_000) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!.dataString!!
    }

    /** The link of the last mail sent to [email]. */
    fun mailedLink(email: String, subject: String): String {
        compose.waitUntil(10_000) { TestBackend.server.outbox.any { it.to == email && it.subject == subject } }
        return TestBackend.server.outbox.last { it.to == email && it.subject == subject }.link
    }

    /** The Google / Apple sign-in in the browser: the stand-in's /authorize sends the app back its code. */
    fun signInInBrowser() = openInApp(redirectOf(openedUrl()))

    /** On the signed-out Launchpad, chooses the English course, which opens its onboarding quiz. */
    fun chooseCourse() {
        waitForText("London Science Academy").performClick()
        waitForText("Let's find out where to start")
    }

    /** Swipes through the quiz without answering, to the sign-up gate. */
    fun swipeToGate() {
        listOf("Swipe up to begin", "What does Newton's first law describe?", "A net force of 10 N").forEach(::swipeUpFrom)
        waitForText("You skipped the quiz", substring = true)
    }

    /** Swipes the quiz on from the page showing [text]. */
    fun swipeUpFrom(text: String) {
        waitForText(text, substring = true)
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.PageDown)).performTouchInput { swipeUp() }
    }

    /** The Launchpad's account icon opens the sign-in screen. */
    fun openSignIn() {
        waitForText("Pick your course to start.")
        compose.onNode(hasContentDescription("Sign In")).performClick()
        waitForText("Forgot password")
    }

    /** The Dashboard's tab bar. */
    fun waitForDashboard() {
        waitForText("Practice", timeoutMillis = 60_000)
        waitForText("Learn")
    }
}

class SignInTest : GettingInTest() {
    private fun signInWithEmail(password: String) {
        openSignIn()
        onTop("Sign in with Email").performClick()
        field("Email").performTextInput(Seed.STUDENT_EMAIL)
        field("Password").performTextInput(password)
        onTop("Sign In").performClick()
    }

    @Test
    fun emailAndPasswordSignInLandsOnTheDashboard() {
        signInWithEmail(Seed.PASSWORD)
        waitForDashboard()
    }

    @Test
    fun wrongPasswordShowsTheError() {
        signInWithEmail("wrong-password")
        waitForText("Incorrect password", substring = true)
    }

    @Test
    fun appleFromTheSignInScreenLandsOnTheDashboard() {
        // A new user chooses a course first; the gate's email sign-up offers "Sign in instead".
        chooseCourse()
        swipeToGate()
        onTop("Continue with email").performClick()
        onTop("Sign in instead").performClick()
        onTop("Sign in with Apple").performClick()
        signInInBrowser()
        waitForDashboard()
    }
}
