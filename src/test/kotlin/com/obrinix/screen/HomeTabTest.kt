/*
 * Checks the Home tab for a freshly made student. It covers today's answer count, the streak and
 * week strip with pull to refresh, the practice card, feedback, the update card and the settings
 * button. settingsButton picks the top bar's button by its Button role. answer inserts a correct
 * answer to one seeded question, back-dated by whole days, so each test can set up history before
 * signing in.
 */
package com.obrinix.screen

import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.obrinix.TestBackend
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/** The top bar's settings button: Home's only plain button. */
fun SignedInTest.settingsButton() =
    compose.onNode(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))

class HomeTabTest : SignedInTest() {
    // Any seeded question serves; first throws if the table is empty.
    private val questionId = TestBackend.server.rows("questions").first()["id"]!!.jsonPrimitive.content

    private fun answer(userId: String, daysAgo: Long) = TestBackend.server.insert("answer_history", buildJsonObject {
        put("user_id", userId); put("question_id", questionId); put("was_correct", true)
        // Goes back daysAgo times 86,400 seconds from now; for example, 2 gives 172,800 seconds,
        // two days earlier.
        put("created_at", Instant.now().minusSeconds(daysAgo * 86_400).toString())
    })

    @Test
    fun homeShowsTodaysAnswersStreakAndTheWeekAndRefreshes() {
        val (email, id) = newStudent("home")
        // Three answers today, one yesterday and two the day before. The test therefore expects
        // 3/20 for today and a streak of 3 days, since each of the last three days has an answer.
        repeat(3) { answer(id, 0) }
        answer(id, 1)
        repeat(2) { answer(id, 2) }
        signIn(email)

        waitForText("Hello ")
        waitForText("Eva")
        waitForText("3/20")
        waitForText("3 days")
        val today = LocalDate.now(ZoneId.systemDefault())
        // Checks a label for each of the last seven days, oldest first: the short English weekday
        // name cut to two letters and upper-cased, so Monday shows as MO.
        for (d in 6 downTo 0) {
            val label = today.minusDays(d.toLong()).dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH).take(2).uppercase()
            waitForText(label)
        }

        answer(id, 0)
        // Swiping down on the scrolling content that shows the profile's name refreshes it, and
        // the count rises from 3 to 4.
        compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("Eva"))).performTouchInput { swipeDown() }
        waitForText("4/20")
    }

    @Test
    fun practiceCardOpensThePracticeTab() {
        val (email, _) = newStudent("card")
        signIn(email)
        // A new student has no answers, so the practice card shows 0/20; tapping it must switch to
        // the Practice tab.
        waitForText("0/20").performClick()
        waitForTab("Practice")
        tab("Practice").assertIsSelected()
    }

    @Test
    fun feedbackTooShortIsRefusedAndSentFeedbackIsStored() {
        val (email, id) = newStudent("feedback")
        signIn(email)
        waitForText("Submit feedback").performScrollTo().performClick()
        // The only text input on screen is the feedback field.
        compose.onNode(hasSetTextAction()).performTextInput("too short")
        waitForText("Send").performClick()
        waitForText("Feedback is too short")
        assertTrue(TestBackend.server.rows("feedback").none { it["user_id"]?.jsonPrimitive?.content == id })

        // The input is appended to the refused text, giving the stored content checked below.
        compose.onNode(hasSetTextAction()).performTextInput(" for the practice tab")
        waitForText("Send").performClick()
        waitForText("Feedback sent").performScrollTo()
        val row = TestBackend.server.rows("feedback").single { it["user_id"]?.jsonPrimitive?.content == id }
        assertEquals("too short for the practice tab", row["content"]!!.jsonPrimitive.content)
        assertEquals("1.0 - Android 35", row["version"]!!.jsonPrimitive.content)
    }

    @Test
    fun updateCardOpensTheDownloadLink() {
        val (email, _) = newStudent("update")
        signIn(email)
        waitForText("Update available").performScrollTo().performClick()
        waitForText("Open").performClick()
        // Lets the click finish before Robolectric's shadow application is asked for the activity
        // it was told to start.
        compose.waitForIdle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://studyhub.example/download", intent.dataString)
    }

    @Test
    fun gearOpensSettings() {
        val (email, _) = newStudent("gear")
        signIn(email)
        waitForText("Hello ")
        settingsButton().performClick()
        waitForText("Settings")
        waitForText("Sign out")
    }
}
