/*
 * Tests the question editor as the seed teacher. It covers editing and deleting a question reached
 * from Practice, a failed load, and creating and validating a new question from the Tutor tab.
 * Each test instance makes sure the teacher is enrolled in the seed course, remembers whether it
 * had to add that enrollment, and cleanUp removes it only in that case. dueQuestion inserts a
 * question with two choices and a topic link and queues it for the teacher. question and links
 * read the server's rows back for the assertions, while editorList, field and chooseSubject find
 * and fill the form.
 */
package com.obrinix.screen

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import com.obrinix.AppTest
import com.obrinix.TestBackend
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.supabase.Seed
import java.util.UUID

/**
 * Ids of seeded rows: the first two are used as topic ids, the next two as collection ids and the
 * last two as subject ids.
 */
private const val STAVBA_ATOMU = "00000000-0000-4000-8000-000000000604"
private const val STAVBA_BUNKY = "00000000-0000-4000-8000-000000000601"
private const val ZAKLADY = "00000000-0000-4000-8000-000000001201"
private const val TEZKE = "00000000-0000-4000-8000-000000001202"
private const val CHEMIE = "00000000-0000-4000-8000-000000000402"
private const val BIOLOGIE = "00000000-0000-4000-8000-000000000401"

class EditQuestionTest : AppTest() {
    /**
     * JUnit builds a new instance for each test, so this runs before every test. It is true only
     * when the teacher had no enrollment in the seed course and one was inserted here.
     */
    private val addedEnrollment = TestBackend.server.rows("enrollments")
        .none { it.text("user_id") == Seed.TEACHER_ID && it.text("course_id") == Seed.COURSE_CS_ID }
        .also { missing ->
            if (missing) TestBackend.server.insert("enrollments", buildJsonObject {
                put("user_id", Seed.TEACHER_ID); put("course_id", Seed.COURSE_CS_ID)
            })
            // clearPracticeOf runs here only in the branch that added the enrollment; cleanUp
            // calls it again after every test.
            clearPracticeOf(Seed.TEACHER_ID)
        }

    @After
    fun cleanUp() {
        clearPracticeOf(Seed.TEACHER_ID)
        // Removes every enrollment row of the teacher straight from the server's table while
        // holding its lock. This happens only when this instance added the enrollment; if one was
        // already there, nothing is removed.
        if (addedEnrollment) synchronized(TestBackend.server.lock) {
            TestBackend.server.db.table("enrollments").rows.removeAll { it.text("user_id") == Seed.TEACHER_ID }
        }
    }

    /** A question of the teacher's own, due first in the teacher's feed. */
    private fun dueQuestion(text: String): String {
        val id = UUID.randomUUID().toString()
        // Two choices, the first marked correct; the edit test later replaces that first choice's
        // text.
        TestBackend.server.insert("questions", buildJsonObject {
            put("id", id); put("question_text", text); put("subject", CHEMIE)
            put("choices", buildJsonArray {
                add(buildJsonObject { put("text", "8"); put("is_correct", true) })
                add(buildJsonObject { put("text", "16"); put("is_correct", false) })
            })
        })
        TestBackend.server.insert("question_topics", buildJsonObject { put("question_id", id); put("topic_id", STAVBA_ATOMU) })
        queueRow(Seed.TEACHER_ID, id, "2019-01-01T00:00:00Z")
        return id
    }

    /**
     * single throws unless exactly one row has this id, so it also shows the row was not removed
     * outright.
     */
    private fun question(id: String): JsonObject = TestBackend.server.rows("questions").single { it.text("id") == id }
    /**
     * Returns a set of the linked ids, so the assertions ignore row order and repeated links.
     */
    private fun links(table: String, id: String, col: String) =
        TestBackend.server.rows(table).filter { it.text("question_id") == id }.map { it.text(col) }.toSet()

    /**
     * The editor's lazy list, found as the scrollable node that contains the question field.
     * Scrolling it by index composes the choice fields further down.
     */
    private fun editorList() = compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Question Text*")))

    /**
     * All text inputs labelled with the given text, in screen order, so choices are picked by
     * index.
     */
    private fun field(label: String) = compose.onAllNodes(hasSetTextAction() and hasText(label))

    private fun chooseSubject(name: String) {
        // Opens the subject picker and waits up to 20 seconds for the option to appear. onFirst
        // takes the first node showing the name if there are several.
        waitForText("Subject*").performScrollTo().performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText(name).onFirst().performClick()
    }

    @Test
    fun teacherEditsAQuestionFromPracticeAndPracticeShowsTheEdit() {
        val id = dueQuestion("Kolik elektronů má atom kyslíku?")
        openPractice(Seed.TEACHER_EMAIL)
        waitForText("Kolik elektronů má atom kyslíku?")
        compose.onAllNodesWithContentDescription("Edit question").onFirst().performClick()
        waitForText("Edit Question")
        // Waiting for this text before typing makes sure the form has been filled from the server
        // first.
        waitForText("Stavba atomu")
        field("Question Text*").onFirst().performTextReplacement("Kolik elektronů má atom dusíku?")
        chooseSubject("Biologie")
        // Tapping a topic and a collection selects them. The assertions expect these to be the
        // only links afterwards, so the original topic link must be gone.
        waitForText("Stavba buňky").performScrollTo().performClick()
        waitForText("Základy").performScrollTo().performClick()
        // Scrolling to index 1 brings the choice fields into composition, so field can find them.
        editorList().performScrollToIndex(1)
        // Index 0 is the first choice, the correct one, whose text changes from 8 to 7.
        field("Choice Text*")[0].performTextReplacement("7")
        compose.onAllNodesWithContentDescription("Save Changes").onFirst().performClick()

        waitForText("Practice")
        waitForText("Kolik elektronů má atom dusíku?")
        val saved = question(id)
        assertEquals(BIOLOGIE, saved.text("subject"))
        assertEquals("7", saved["choices"]!!.jsonArray[0].jsonObject.text("text"))
        assertEquals(setOf(STAVBA_BUNKY), links("question_topics", id, "topic_id"))
        assertEquals(setOf(ZAKLADY), links("question_collections", id, "collection_id"))
    }

    @Test
    fun deletingAsksFirstAndRemovesTheQuestion() {
        val id = dueQuestion("Kolik neutronů má atom uhlíku 14?")
        openPractice(Seed.TEACHER_EMAIL)
        waitForText("Kolik neutronů má atom uhlíku 14?")
        compose.onAllNodesWithContentDescription("Edit question").onFirst().performClick()
        waitForText("Edit Question")
        compose.onAllNodesWithContentDescription("Delete Question").onFirst().performClick()
        waitForText("Confirm Deletion")
        waitForText("Delete").performClick()
        waitForText("Practice")
        // Deletion is checked as the is_deleted flag turning true, while the row itself is still
        // found by question.
        waitForServer { question(id)["is_deleted"] == JsonPrimitive(true) }
    }

    @Test
    fun aQuestionThatFailsToLoadForEditingSaysSoAndTheAppGoesOn() {
        openPractice(Seed.TEACHER_EMAIL)
        // The edit button must exist before going offline, so only the editor's own load runs into
        // the failure.
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription("Edit question").fetchSemanticsNodes().isNotEmpty() }
        // The failed requests end in the editor's message, not as an uncaught exception that stops the app.
        offline {
            compose.onAllNodesWithContentDescription("Edit question").onFirst().performClick()
            waitForText("Error loading data", substring = true)
        }
    }

    @Test
    fun lectorTabCreatesAQuestionThatComesUpInPractice() {
        // Every other question is already answered, so the new one is the only one left to practise.
        TestBackend.server.rows("questions").mapNotNull { it.text("id") }
            .forEach { queueRow(Seed.TEACHER_ID, it, "2099-01-01T00:00:00Z") }
        signIn(Seed.TEACHER_EMAIL)
        // Allows up to 60 seconds for the dashboard and its Tutor tab to appear after sign-in.
        waitForText("Tutor", timeoutMillis = 60_000).performClick()
        waitForText("New question!").performClick()
        waitForText("Create Question")
        waitForText("Základy")
        field("Question Text*").onFirst().performTextReplacement("Kolik valenčních elektronů má atom kyslíku?")
        chooseSubject("Chemie")
        waitForText("Stavba atomu").performScrollTo().performClick()
        waitForText("Těžké otázky").performScrollTo().performClick()
        editorList().performScrollToIndex(1)
        field("Choice Text*")[0].performTextReplacement("6")
        field("Choice Text*")[1].performTextReplacement("2")
        compose.onAllNodesWithContentDescription("Save Changes").onFirst().performClick()

        waitForText("Question created successfully!")
        // Finds the new row by its text; single fails if the save stored it twice or not at all.
        val created = TestBackend.server.rows("questions").single { it.text("question_text") == "Kolik valenčních elektronů má atom kyslíku?" }
        val id = created.text("id")!!
        assertEquals(CHEMIE, created.text("subject"))
        assertEquals(setOf(STAVBA_ATOMU), links("question_topics", id, "topic_id"))
        assertEquals(setOf(TEZKE), links("question_collections", id, "collection_id"))

        // The snackbar covers the tab bar until it goes.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Question created successfully!").fetchSemanticsNodes().isEmpty() }
        waitForText("Practice").performClick()
        waitForText("Kolik valenčních elektronů má atom kyslíku?")
    }

    @Test
    fun anEmptyQuestionOrChoiceIsRefused() {
        signIn(Seed.TEACHER_EMAIL)
        waitForText("Tutor", timeoutMillis = 60_000).performClick()
        waitForText("New question!").performClick()
        waitForText("Create Question")
        waitForText("Základy") // the form has loaded
        // Saving the empty form must be refused by the first check, on question, subject and
        // topic.
        compose.onAllNodesWithContentDescription("Save Changes").onFirst().performClick()
        waitForText("Question, Subject, and at least one Topic are required.")

        // With question, subject and topic filled but the choices left empty, the next save must
        // hit the choices check instead.
        field("Question Text*").onFirst().performTextReplacement("Which choice is empty?")
        chooseSubject("Chemie")
        waitForText("Stavba atomu").performScrollTo().performClick()
        compose.onAllNodesWithContentDescription("Save Changes").onFirst().performClick()
        waitForText("All choices need text and at least one must be correct.")
        // The editor stays open, and no question with this text reaches the server.
        waitForText("Create Question")
        assertTrue(TestBackend.server.rows("questions").none { it.text("question_text") == "Which choice is empty?" })
    }
}
