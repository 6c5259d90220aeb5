package com.obrinix.screen

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.obrinix.TestBackend
import com.obrinix.domain.Supabase
import io.github.jan.supabase.postgrest.from
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import stubs.supabase.Seed

class TopicScreenTest : LearnAppTest() {
    @Test
    fun topicShowsItsMaterialsInOrderAndNoTeacherMenuToAStudent() {
        signIn(Seed.STUDENT_EMAIL)
        openTopicWithMaterials()
        val tops = listOf("Buňka za 5 minut", "Stavba buňky – zápisky", "Kvíz: stavba buňky")
            .map { waitForText(it).fetchSemanticsNode().boundsInRoot.top }
        assertTrue("materials in order: $tops", tops == tops.sorted())
        waitForText("5 min video")
        waitForText("Reading material")
        waitForText("3 questions")
        compose.onAllNodesWithContentDescription("Options").assertCountEquals(0)
    }

    @Test
    fun videoCardAnswersWithItsSnackbar() {
        signIn(Seed.STUDENT_EMAIL)
        openTopicWithMaterials()
        waitForText("Buňka za 5 minut").performClick()
        waitForText("To be implemented")
    }

    @Test
    fun studentTakesTheTopicQuizToItsSetCompleteCardAndBack() {
        signIn(Seed.STUDENT_EMAIL)
        dropNewRows("answer_history", Seed.STUDENT_ID, "id")
        dropNewRows("repetition_queue", Seed.STUDENT_ID, "question_id")
        openTopicWithMaterials()
        waitForText("Kvíz: stavba buňky").performClick()
        // Without Pro a question can't be skipped: each answered question moves the upsell on.
        val answers = listOf(
            "Která organela je hlavním místem tvorby ATP?" to "Mitochondrie",
            "Co nemá prokaryotní buňka?" to "Buněčné jádro",
            "Které organely najdeme jen v rostlinné buňce?" to "Chloroplasty",
        )
        val nextPages = answers.drop(1).map { it.first } + "Set complete!"
        for ((i, qa) in answers.withIndex()) {
            val (question, answer) = qa
            waitUntilDisplayed(question)
            onScreen(answer).performClick()
            onScreen("Check").performClick()
            // The answer is saved, the upsell moves past the next page, and then the next page can be reached.
            waitForText(nextPages[i])
            compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText(question))).performTouchInput { swipeUp() }
        }
        waitUntilDisplayed("Set complete!")
        waitForText("Back to topic").performClick()
        waitUntilDisplayed("Buňka za 5 minut")
        assertTrue(TestBackend.server.rows("answer_history").count { it["user_id"]?.jsonPrimitive?.content == Seed.STUDENT_ID } >= 3)
    }

    @Test
    fun proStudentsQuizEndsWithItsSetCompleteCard() {
        signInAsProStudent()
        openTopicWithMaterials()
        waitForText("Kvíz: stavba buňky").performClick()
        // With Pro the questions can be skipped: page past the three to the card, then try to page on.
        val pages = listOf("Která organela je hlavním místem tvorby ATP?", "Co nemá prokaryotní buňka?",
            "Které organely najdeme jen v rostlinné buňce?", "Set complete!")
        for (page in pages) {
            waitUntilDisplayed(page)
            compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText(page))).performTouchInput { swipeUp() }
        }
        compose.waitForIdle()
        onScreen("Set complete!").assertExists()
    }

    @Test
    fun aTopicThatFailsToLoadSaysSoAndTheAppGoesOn() {
        signIn(Seed.STUDENT_EMAIL)
        openLearnTab()
        waitForText("Stavba buňky")
        compose.waitForIdle()
        // The failed requests end in the screen's message, not as an uncaught exception that stops the app.
        offline {
            onScreen("Stavba buňky").performClick()
            waitForText("Couldn't load topic content.")
        }
    }

    @Test
    fun addVideoAndCreateQuizStayDisabled() {
        signInAsEnrolledTeacher()
        openTopicWithMaterials()
        compose.onNodeWithContentDescription("Options").performClick()
        waitForText("Create Note").assertIsEnabled()
        waitForText("Add Video").assertIsNotEnabled()
        waitForText("Create Quiz").assertIsNotEnabled()
    }

    // On the taller phone screen the dialog's text fields are measured again and again under Robolectric and the
    // app never gets idle: this test keeps Robolectric's default screen.
    @Config(qualifiers = "w320dp-h470dp")
    @Test
    fun teacherAddsANoteThatAppearsAmongTheMaterials() {
        signInAsEnrolledTeacher()
        openTopicWithMaterials()
        compose.onNodeWithContentDescription("Options").performClick()
        waitForText("Create Note").performClick()
        compose.onNode(hasSetTextAction() and hasText("Name")).performTextReplacement("Osmóza")
        compose.onNode(hasSetTextAction() and hasText("Content")).performTextReplacement("Voda prochází **membránou**.")
        waitForText("Add").performClick()
        waitForText("Voda prochází membránou.")
        val note = TestBackend.server.rows("notes").single { it["name"]?.jsonPrimitive?.content == "Osmóza" }["id"]!!.jsonPrimitive.content
        afterTest {
            Supabase.client.from("topic_materials").delete { filter { eq("material_id", note) } }
            Supabase.client.from("notes").delete { filter { eq("id", note) } }
        }
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Voda prochází membránou.").fetchSemanticsNodes().isEmpty() }
        // The new note is the topic's last material, below the screen here: scroll the materials (a note card is
        // always among the shown ones) to it.
        compose.waitUntil(20_000) {
            runCatching {
                compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Reading material"))).performScrollToNode(hasText("Osmóza"))
            }.isSuccess
        }
    }
}
