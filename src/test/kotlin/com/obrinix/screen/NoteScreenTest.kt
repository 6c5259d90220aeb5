/*
 * Tests the note screen reached through a topic on the Learn tab, as a student and as an enrolled
 * teacher. openNote opens the topic's materials and then the note's entry. The student test checks
 * that the Markdown is rendered rather than shown raw, that an expandable card opens, that there
 * is no edit toggle, and that two back presses return to the Learn tab. The teacher test snapshots
 * the seeded note and registers its restore for after the test. It then edits, previews and saves
 * new Markdown, checking both the screen and the stored text.
 */
package com.obrinix.screen

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.obrinix.TestBackend
import com.obrinix.domain.Supabase
import io.github.jan.supabase.postgrest.from
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.supabase.Seed

class NoteScreenTest : LearnAppTest() {
    private fun openNote() {
        openTopicWithMaterials()
        waitForText("Stavba buňky – zápisky").performClick()
    }

    @Test
    fun noteIsRenderedFromMarkdownWithItsCardsAndNoEditButtonForAStudent() {
        signIn(Seed.STUDENT_EMAIL)
        openNote()
        waitForText("Prokaryotní a eukaryotní buňka")
        waitForText("Ribozom", substring = true)
        // No text still holding a heading marker means the headings were rendered, not printed.
        compose.onAllNodesWithText("## ", substring = true).assertCountEquals(0)
        waitForText("Warning")
        waitForText("Interesting").performScrollTo().performClick()
        waitForText("Lidské tělo tvoří přibližně 37 bilionů buněk.")
        compose.onAllNodesWithContentDescription("Swap Edit Mode").assertCountEquals(0)
        // Back from the note, then from the topic, returns to the Learn tab the topic was opened from.
        repeat(2) { compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }; compose.waitForIdle() }
        waitForText("Search topics...")
    }

    @Test
    fun teacherEditsANoteWithPreviewAndTheSavedTextShows() {
        signInAsEnrolledTeacher()
        // Snapshot of the seeded note's name and content, read before the edit; the cleanup writes
        // them back through the app's own client.
        val seedNote = TestBackend.server.rows("notes").single { it["id"]?.jsonPrimitive?.content == Seed.NOTE_ID }
        afterTest {
            Supabase.client.from("notes").update(buildJsonObject {
                put("name", seedNote["name"]!!.jsonPrimitive.content)
                put("content", seedNote["content"]!!.jsonPrimitive.content)
            }) { filter { eq("id", Seed.NOTE_ID) } }
        }
        openNote()
        waitForText("Prokaryotní a eukaryotní buňka")
        compose.onNodeWithContentDescription("Swap Edit Mode").performClick()
        compose.onNode(hasSetTextAction() and hasText("Content")).performTextReplacement("# Buňka\n\nNový **text** poznámky.")
        compose.onNodeWithContentDescription("Preview").performClick()
        // The preview drops the bold markers, so the plain sentence shows.
        waitForText("Nový text poznámky.")
        compose.onNodeWithContentDescription("Save Note").performClick()
        waitForText("Note saved successfully!")
        waitForText("Nový text poznámky.")
        compose.onNodeWithContentDescription("Swap Edit Mode")
        // The server keeps the raw Markdown, markers included.
        assertEquals("# Buňka\n\nNový **text** poznámky.",
            TestBackend.server.rows("notes").single { it["id"]?.jsonPrimitive?.content == Seed.NOTE_ID }["content"]!!.jsonPrimitive.content)
    }
}
