package com.obrinix.screen

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.serialization.json.jsonPrimitive
import com.obrinix.AppTest
import com.obrinix.TestBackend
import com.obrinix.domain.Supabase
import io.github.jan.supabase.postgrest.from
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Test
import org.robolectric.annotation.Config
import stubs.supabase.Seed

/**
 * The Learn tab shows its top bar, subject chips and search only on windows taller than 1600 px, so these tests run
 * on a 360x800 dp phone at xxhdpi (2400 px tall), as a real phone would show them.
 */
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
abstract class LearnAppTest : AppTest() {
    private val cleanups = mutableListOf<suspend () -> Unit>()

    /** Undoes, through the signed-in user's own client, what a test added to the shared stand-in. */
    fun afterTest(cleanup: suspend () -> Unit) { cleanups += cleanup }

    @After
    fun cleanUp() = runBlocking { cleanups.asReversed().forEach { it() } }

    /** The seed teacher has no course, so the Dashboard would send them to the Launchpad: enrol them for the test. */
    fun signInAsEnrolledTeacher() {
        TestBackend.server.insert("enrollments", buildJsonObject {
            put("user_id", Seed.TEACHER_ID); put("course_id", Seed.COURSE_CS_ID)
        })
        signIn(Seed.TEACHER_EMAIL)
        afterTest { Supabase.client.from("enrollments").delete { filter { eq("user_id", Seed.TEACHER_ID) } } }
    }

    /** Makes the seed student Pro (the dialog already acknowledged) and signs them in. */
    fun signInAsProStudent() {
        TestBackend.server.insert("subscriptions", buildJsonObject {
            put("user_id", Seed.STUDENT_ID); put("plan", "Pro"); put("status", "active"); put("user_acknowledged", true)
        })
        signIn(Seed.STUDENT_EMAIL)
        afterTest { Supabase.client.from("subscriptions").delete { filter { eq("user_id", Seed.STUDENT_ID) } } }
    }

    /** Removes afterwards, through the user's own client, the rows of [table] that the test added for [userId]. */
    fun dropNewRows(table: String, userId: String, key: String) {
        val before = TestBackend.server.rows(table).map { it[key] }.toSet()
        afterTest {
            TestBackend.server.rows(table).filter { it["user_id"]?.jsonPrimitive?.content == userId && it[key] !in before }
                .forEach { row -> Supabase.client.from(table).delete { filter { eq("user_id", userId); eq(key, row[key]!!.jsonPrimitive.content) } } }
        }
    }

    /** Waits until a node showing [text] is on screen (a pager composes its next page before it is shown). */
    fun waitUntilDisplayed(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().any { !it.boundsInRoot.isEmpty }
    }

    /** The node showing [text] that is on screen. */
    fun onScreen(text: String) = compose.onNode(hasText(text) and SemanticsMatcher("is on screen") { !it.boundsInRoot.isEmpty })

    fun openLearnTab() {
        waitForText("Learn").performClick()
    }

    /** Opens the seed topic with a video, a note and a quiz from its card. */
    fun openTopicWithMaterials() {
        openLearnTab()
        waitForText("Stavba buňky")
        // A card that is not the pager's current page only scrolls to it: tap once the pager has settled.
        compose.waitForIdle()
        onScreen("Stavba buňky").performClick()
        waitForText("Buňka za 5 minut")
    }
}

class LearnTabTest : LearnAppTest() {
    @Test
    fun studentBrowsesTheEnrolledSubjectsTopicsAsCards() {
        signIn(Seed.STUDENT_EMAIL)
        openLearnTab()
        waitForText("Chemie")
        waitForText("Biologie")
        waitForText("Stavba buňky")
        waitForText("Buňka")
        compose.onAllNodesWithText("Physics").assertCountEquals(0)
        compose.onAllNodesWithText("Pro").assertCountEquals(0)

        waitForText("Chemie").performClick()
        waitForText("Stavba atomu")
        waitForText("Atom")
    }

    @Test
    fun proUserSeesTheProBadge() {
        signInAsProStudent()
        openLearnTab()
        waitForText("Stavba buňky")
        waitForText("Pro")
    }

    @Test
    fun searchFindsATopicByNameAndOpensIt() {
        signIn(Seed.STUDENT_EMAIL)
        openLearnTab()
        waitForText("Stavba buňky")
        waitForText("Search topics...").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("stavba")
        waitForText("In module: Atom")
        waitForText("In module: Buňka").performClick()
        waitForText("Buňka za 5 minut")
    }
}
