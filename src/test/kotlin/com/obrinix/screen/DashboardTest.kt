/*
 * Drives the signed-in dashboard through UI tests against the test server, checking both the
 * screen and the server's tables. The top-level helpers build fresh accounts. signUpThroughAuthApi
 * posts a signup over plain HTTP. newAccount then follows the confirmation link from the server's
 * outbox. newStudent adds a profile row and an enrollment on top of that. SignedInTest adds tab
 * lookup and waiting by label, which DashboardTest uses to check the trial dialog, switching
 * between admin tabs and the tabs a student lacks.
 */
package com.obrinix.screen

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.obrinix.AppTest
import com.obrinix.TestBackend
import com.russhwolf.settings.Settings
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.supabase.Seed
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.UUID

/** A new account, signed up through the stand-in and confirmed through its mailed link; returns its email and id. */
fun newAccount(prefix: String): Pair<String, String> {
    // Each call builds a distinct address on the shared server from the prefix, a dash and the
    // first eight characters of a random UUID, so repeated runs are unlikely to meet an existing
    // user.
    val email = "$prefix-${UUID.randomUUID().toString().take(8)}@example.com"
    val id = signUpThroughAuthApi(email)
    // Takes the latest mail sent to this address; last throws NoSuchElementException if none was
    // sent, which fails the test.
    val link = TestBackend.server.outbox.last { it.to == email }.link
    (URL(link).openConnection() as HttpURLConnection).run {
        // Redirects are off, so only the confirmation link itself is requested, not the page it
        // points to.
        instanceFollowRedirects = false
        // Reading responseCode is what actually sends the request; the value itself is not needed.
        responseCode
        disconnect()
    }
    return email to id
}

/** Signs [email] up through the stand-in's auth API, as a new user would, leaving the app's client alone; returns the id. */
fun signUpThroughAuthApi(email: String): String {
    val req = HttpRequest.newBuilder(URI.create("${TestBackend.server.url}/auth/v1/signup"))
        .header("apikey", TestBackend.server.anonKey)
        .header("Content-Type", "application/json")
        .POST(HttpRequest.BodyPublishers.ofString("""{"email":"$email","password":"${Seed.PASSWORD}"}"""))
        .build()
    val resp = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString())
    // The response body is the assertion message, so a refused signup shows the server's reply.
    assertEquals(resp.body(), 200, resp.statusCode())
    // The reply's top-level id field is the new user's id; getValue throws if it is absent.
    return Json.parseToJsonElement(resp.body()).jsonObject.getValue("id").jsonPrimitive.content
}

/** A new account with a profile (of [role]), enrolled in the Czech seed course; returns its email and id. */
fun newStudent(prefix: String, role: String = "student"): Pair<String, String> = newAccount(prefix).also { (_, id) ->
    TestBackend.server.insert("profiles", buildJsonObject { put("user_id", id); put("name", "Eva Nova"); put("role", role) })
    TestBackend.server.insert("enrollments", buildJsonObject { put("user_id", id); put("course_id", Seed.COURSE_CS_ID) })
}

/** Base of these tests. */
abstract class SignedInTest : AppTest() {
    /** The dashboard tab with this label. */
    fun tab(label: String) = compose.onNode(hasText(label) and isSelectable())

    /**
     * Polls for up to 20 seconds. fetchSemanticsNodes returns an empty list instead of throwing,
     * so the condition can be retried until the tab is composed.
     */
    fun waitForTab(label: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(label) and isSelectable()).fetchSemanticsNodes().isNotEmpty()
    }
}

class DashboardTest : SignedInTest() {
    @Test
    fun trialStartsForTheChosenCourseAndItsDialogShowsOnce() {
        val (email, id) = newAccount("trial")
        // The pending course choice is put in local settings before sign-in. The assertions below
        // expect sign-in to enrol the account, start a trialing Pro subscription and remove this
        // key.
        Settings().putString("onboarding_selected_course_id", Seed.COURSE_EN_ID)
        signIn(email)

        waitForText("Your Pro trial is activated!")
        assertTrue(TestBackend.server.rows("enrollments").any { it["user_id"]?.jsonPrimitive?.content == id })
        // single fails unless exactly one subscription row exists for the account, so a duplicate
        // trial also fails the test.
        val trial = TestBackend.server.rows("subscriptions").single { it["user_id"]?.jsonPrimitive?.content == id }
        assertEquals("Pro", trial["plan"]!!.jsonPrimitive.content)
        assertEquals("trialing", trial["status"]!!.jsonPrimitive.content)
        assertNull(Settings().getStringOrNull("onboarding_selected_course_id"))

        waitForText("Start learning").performClick()
        // Waits until the server records the acknowledgement made by the Start learning click;
        // only then does the recreate below check that the dialog stays hidden.
        compose.waitUntil(10_000) {
            TestBackend.server.rows("subscriptions").single { it["user_id"]?.jsonPrimitive?.content == id }["user_acknowledged"]!!
                .jsonPrimitive.boolean
        }

        // Recreating the activity makes the dashboard load again, as it would on a new launch.
        compose.activityRule.scenario.recreate()
        waitForText("Hello ")
        waitForTab("Home")
        // An absence cannot be waited for, so the app gets two seconds to show the dialog again
        // before the check that it did not.
        Thread.sleep(2_000)
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("Your Pro trial is activated!").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun adminSwitchesBetweenAllFiveTabs() {
        // The admin role comes from the profile row that newStudent inserts; first is the email.
        signIn(newStudent("admin", role = "admin").first)
        waitForTab("Home")
        tab("Home").assertIsSelected()
        // Home comes last, so switching back to the starting tab is tested as well.
        for (label in listOf("Learn", "Practice", "Tutor", "Admin", "Home")) {
            // Each tab's icon is checked by its content description in the unmerged tree, where
            // the icon keeps its own semantics.
            compose.onNodeWithContentDescription(label, useUnmergedTree = true).assertExists()
            // A snackbar can briefly cover the tab bar on this small screen: tap until the tab is selected.
            compose.waitUntil(20_000) {
                // The click sits inside the wait, so it is repeated on each poll until the tab
                // reports itself selected.
                tab(label).performClick()
                compose.onAllNodes(hasText(label) and isSelectable() and isSelected()).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun studentHasNoTutorOrAdminTab() {
        signIn(Seed.STUDENT_EMAIL)
        waitForTab("Home")
        // Waiting for all three student tabs first makes sure the bar has been composed before the
        // checks that the other two are absent.
        waitForTab("Learn")
        waitForTab("Practice")
        assertTrue(compose.onAllNodes(hasText("Tutor") and isSelectable()).fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodes(hasText("Admin") and isSelectable()).fetchSemanticsNodes().isEmpty())
    }
}
