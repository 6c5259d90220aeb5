package com.obrinix.screen

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.performTextInput
import com.obrinix.AppTest
import com.obrinix.TestBackend
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.After
import org.robolectric.shadows.ShadowLooper
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.supabase.Seed

/** Seed questions the practice tests rely on. */
internal object Q {
    const val ATP = "00000000-0000-4000-8000-000000001101"
    const val CARBON = "00000000-0000-4000-8000-000000001105"
    const val ELEMENT = "00000000-0000-4000-8000-000000001106"
    val PHYSICS = listOf("00000000-0000-4000-8000-000000001107", "00000000-0000-4000-8000-000000001108")
}

internal fun JsonObject.text(key: String): String? = this[key]?.jsonPrimitive?.takeIf { it.isString }?.content

/** Removes a user's practice rows (queue, likes, reports, history, subscriptions) from the stand-in. */
internal fun clearPracticeOf(userId: String) = synchronized(TestBackend.server.lock) {
    for (t in listOf("repetition_queue", "question_likes", "question_reports", "answer_history", "subscriptions")) {
        TestBackend.server.db.table(t).rows.removeAll { it.text("user_id") == userId }
    }
}

/** A repetition_queue row: due at [next] (ISO time), in the given learning state. */
internal fun queueRow(userId: String, questionId: String, next: String, status: String = "learning", step: Int = 0) =
    TestBackend.server.insert("repetition_queue", buildJsonObject {
        put("user_id", userId); put("question_id", questionId); put("next_review_timestamp", next)
        put("current_interval_seconds", 60); put("ease_factor", 2.5); put("lapses", 0)
        put("status", status); put("learning_step", step)
    })

/** Waits until the stand-in's data meets [condition], letting the app's main-thread work run meanwhile. */
internal fun AppTest.waitForServer(condition: () -> Boolean) = compose.waitUntil(20_000) {
    ShadowLooper.idleMainLooper()
    condition()
}

internal fun userIdOf(email: String) = when (email) {
    Seed.STUDENT_EMAIL -> Seed.STUDENT_ID
    Seed.TEACHER_EMAIL -> Seed.TEACHER_ID
    else -> Seed.ADMIN_ID
}

internal fun AppTest.openPractice(email: String) {
    signIn(email)
    // The feed is set up for Pro or not from the user's data, so that is loaded first (Home greets by name).
    val firstName = TestBackend.server.rows("profiles").single { it.text("user_id") == userIdOf(email) }.text("name")!!.substringBefore(" ")
    waitForText(firstName, substring = true, timeoutMillis = 60_000)
    waitForText("Practice").performClick()
}

/** Swipes the practice pager one page on, as a user would (an upsell page reacts only to a real scroll). */
internal fun AppTest.swipeToNextPage() =
    compose.onAllNodes(hasScrollToIndexAction()).onFirst().performTouchInput { swipeUp() }

/** Tests that practise as the seed student: each starts from, and leaves, no practice rows of theirs. */
abstract class SeedStudentPracticeTest : AppTest() {
    init {
        clearPracticeOf(Seed.STUDENT_ID)
    }

    @After
    fun cleanUp() {
        clearPracticeOf(Seed.STUDENT_ID)
    }
}

class PracticeTest : SeedStudentPracticeTest() {
    @Test
    fun dueQuestionComesFirstThenNewOnesAndEachAnswerIsSaved() {
        queueRow(Seed.STUDENT_ID, Q.CARBON, "2020-01-01T00:00:00Z")
        openPractice(Seed.STUDENT_EMAIL)
        waitForText("Kolik protonů má atom uhlíku?")
        waitForText("6").performClick()
        waitForText("Check").performClick()
        waitForServer {
            TestBackend.server.rows("answer_history").any { it.text("user_id") == Seed.STUDENT_ID && it.text("question_id") == Q.CARBON }
        }
        val state = TestBackend.server.rows("repetition_queue").single { it.text("user_id") == Seed.STUDENT_ID }
        assertEquals("learning", state.text("status"))
        assertEquals(JsonPrimitive(1), state["learning_step"])
        assertEquals(JsonPrimitive(true), TestBackend.server.rows("answer_history").single { it.text("user_id") == Seed.STUDENT_ID }["was_correct"])

        // The next page holds the first new question, and the upsell follows it for a user without Pro.
        swipeToNextPage()
        waitForText("Která organela je hlavním místem tvorby ATP?")
        waitForText("Upgrade to Pro to Skip Questions")
        waitForText("Mitochondrie").performClick()
        waitForText("Check").performClick()
        waitForText("ATP vzniká hlavně oxidativní fosforylací v mitochondriích.")
    }

    @Test
    fun theFilterChangesWhichQuestionsCome() {
        openPractice(Seed.STUDENT_EMAIL)
        waitForText("Která organela je hlavním místem tvorby ATP?")
        compose.onAllNodesWithContentDescription("Filter questions").onFirst().performClick()
        waitForText("Těžké otázky").performClick()
        waitForText("Apply filter").performClick()
        waitForText("Jaký je poměr fenotypů v generaci F2 při monohybridním křížení (úplná dominance)?")
    }

    @Test
    fun likeUnlikeAndReportAreStored() {
        openPractice(Seed.STUDENT_EMAIL)
        waitForText("Která organela je hlavním místem tvorby ATP?")
        fun likes() = TestBackend.server.rows("question_likes").filter { it.text("user_id") == Seed.STUDENT_ID }.map { it.text("question_id") }
        compose.onAllNodesWithContentDescription("Like").onFirst().performClick()
        waitForServer { likes() == listOf(Q.ATP) }
        compose.onAllNodesWithContentDescription("Like").onFirst().performClick()
        waitForServer { likes().isEmpty() }

        compose.onAllNodesWithContentDescription("Report").onFirst().performClick()
        waitForText("What's wrong?")
        waitForText("Incorrect information").performClick()
        waitForText("Comment").performTextInput("ATP also comes from glycolysis")
        waitForText("Submit").performClick()
        waitForText("Thank you, your report has been submitted.")
        val report = TestBackend.server.rows("question_reports").single { it.text("user_id") == Seed.STUDENT_ID }
        assertEquals(Q.ATP, report.text("question_id"))
        assertEquals("INCORRECT", report.text("reason"))
        assertEquals("ATP also comes from glycolysis", report.text("comment"))
    }
}

class PracticeRetryTest : AppTest() {
    @Test
    fun retryLoadsAgainAfterALoadError() {
        signIn(Seed.STUDENT_EMAIL)
        val practiceTab = waitForText("Practice", timeoutMillis = 60_000)
        offline {
            practiceTab.performClick()
            waitForText("You appear to be offline.")
        }
        waitForText("Retry").performClick()
        // The retried page gets the first new question, or the second when the page after the upsell, whose own load
        // may have run once the stand-in was back, already holds the first: a loaded page is kept.
        val firstNew = listOf("Která organela je hlavním místem tvorby ATP?", "Co nemá prokaryotní buňka?")
        compose.waitUntil(20_000) {
            firstNew.any { q -> compose.onAllNodesWithText(q).fetchSemanticsNodes().any { !it.boundsInRoot.isEmpty } }
        }
    }
}
