package com.obrinix.screen

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.obrinix.TestBackend
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.supabase.Seed

class PaywallTest : SeedStudentPracticeTest() {
    @Test
    fun upsellOpensTheUpgradeDialogWhichAnswersWithoutAStore() {
        openPractice(Seed.STUDENT_EMAIL)
        waitForText("Která organela je hlavním místem tvorby ATP?")
        // Landing on the upsell page opens the dialog and bounces back to the question.
        swipeToNextPage()
        waitForText("Unlock Obrinix Pro")
        // Play Billing has no store here: the offers end with no plan to buy, the dialog says so, and nothing can be started.
        waitForText("No plans are available in the store right now.")
        waitForText("Continue With Pro").assertIsNotEnabled()
        waitForText("Která organela je hlavním místem tvorby ATP?")
    }

    @Test
    fun proUserGetsNoUpsellAndReachesTheEndCard() {
        TestBackend.server.insert("subscriptions", buildJsonObject {
            put("user_id", Seed.STUDENT_ID); put("plan", "Pro"); put("status", "active")
        })
        // Every question but one is answered and not due yet, except the Physics ones of a course the student is not in.
        TestBackend.server.rows("questions").mapNotNull { it.text("id") }
            .filter { it != Q.ELEMENT && it !in Q.PHYSICS }
            .forEach { queueRow(Seed.STUDENT_ID, it, "2099-01-01T00:00:00Z") }
        signIn(Seed.STUDENT_EMAIL)
        // The Pro dialog shows once the user's data (with the subscription) has loaded.
        waitForText("Start learning", timeoutMillis = 60_000).performClick()
        waitForText("Practice").performClick()
        waitForText("Co určuje chemické vlastnosti prvku?")
        // Only the enrolled subjects' questions come, so the page after the last one is the end card.
        waitForText("No more questions available")
        assertTrue(compose.onAllNodesWithText("Upgrade to Pro to Skip Questions").fetchSemanticsNodes().isEmpty())
    }
}
