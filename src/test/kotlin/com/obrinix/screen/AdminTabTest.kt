package com.obrinix.screen

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.obrinix.AppTest
import com.obrinix.TestBackend
import com.obrinix.domain.Supabase
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.supabase.Seed
import java.util.UUID

class AdminTabTest : AppTest() {
    private val server get() = TestBackend.server
    /**
     * Eight characters of a random UUID, added to every name a test creates.
     */
    private val tag = UUID.randomUUID().toString().take(8)


    /**
     * Filled by afterTest during construction and the test, then emptied only by running them in
     * cleanUp.
     */
    private val cleanups = mutableListOf<suspend () -> Unit>()

    /** Undoes, through the admin's own client, what a test added to the shared stand-in. */
    private fun afterTest(cleanup: suspend () -> Unit) { cleanups += cleanup }

    @After
    fun cleanUp() = runBlocking {
        // Reversed, so what was added later goes first, before what it may point to.
        cleanups.asReversed().forEach { it() }
    }

    /**
     * The seed admin has no course, so the Dashboard would send them to the Launchpad: enrolled, and signed in
     * before the activity starts, as a returning admin.
     */
    init {
        // Adds the admin's enrollment only when none exists and registers its removal only then;
        // this runs at construction, before the rule starts the activity.
        if (server.rows("enrollments").none { it.text("user_id") == Seed.ADMIN_ID }) {
            server.insert("enrollments", buildJsonObject { put("user_id", Seed.ADMIN_ID); put("course_id", Seed.COURSE_EN_ID) })
            // Removes every enrollment the admin has, by user id.
            afterTest { Supabase.client.from("enrollments").delete { filter { eq("user_id", Seed.ADMIN_ID) } } }
        }
        // Signing in before the activity starts makes the app open as a returning admin.
        signIn(Seed.ADMIN_EMAIL)
    }

    private fun openAdminTab() {
        // Create a Course shows once the tab's content is on screen, so waiting for it waits for
        // the tab.
        waitForText("Admin").performClick()
        waitForText("Create a Course")
    }

    /** Other tests list the courses (Launchpad) and subjects: the ones a test adds go again after it. */
    private fun deleteCourseAfter(id: String) = afterTest {
        // Enrollments go first, since they refer to the course by course_id.
        Supabase.client.from("enrollments").delete { filter { eq("course_id", id) } }
        Supabase.client.from("courses").delete { filter { eq("id", id) } }
    }

    private fun insertCourse(name: String): String {
        val id = UUID.randomUUID().toString()
        // Inserted before the tab opens: the admin model loads its lists when created and
        // otherwise only after its own writes.
        server.insert("courses", buildJsonObject { put("id", id); put("course_name", name); put("lang", "en") })
        deleteCourseAfter(id)
        return id
    }

    private fun insertSubject(name: String): String {
        val id = UUID.randomUUID().toString()
        server.insert("subjects", buildJsonObject { put("id", id); put("name", name) })
        afterTest { Supabase.client.from("subjects").delete { filter { eq("id", id) } } }
        return id
    }

    /**
     * Accounts are removed through the auth admin API of the shared client, signed in as the
     * admin.
     */
    private fun deleteUsersAfter(ids: List<String>) = afterTest { ids.forEach { Supabase.client.auth.admin.deleteUser(it) } }

    /**
     * Narrows text matches to editable fields, so hasText("Name") picks the input showing that
     * label and not another node with the same text.
     */
    private val isField = SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)

    /** The node with [description] inside the row or chip that shows [text]. */
    private fun inRowOf(text: String, description: String): SemanticsNodeInteraction {
        // The icon must be a direct child of the node showing the text, so an icon with the same
        // description elsewhere doesn't match.
        val node = hasContentDescription(description) and hasParent(hasText(text))
        waitUntil { compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
        return compose.onNode(node)
    }

    /** Turns the users' pages until [email] is listed. */
    private fun showUser(email: String) {
        // The admin's own email marks the list's first load, before any paging.
        waitForText(Seed.ADMIN_EMAIL)
        // Page labels count from 1, so after one Next the screen shows Page 2.
        var page = 1
        while (compose.onAllNodesWithText(email).fetchSemanticsNodes().isEmpty()) {
            // Each turn clicks Next and waits for the new page label, so the next check runs on
            // the new page's list.
            compose.onNodeWithContentDescription("Next page of users").performScrollTo().performClick()
            page++
            waitForText("Page $page")
        }
    }

    /** Taps [text] in the open picker dialog. */
    private fun pick(text: String) {
        // Only text inside a dialog, since the same name also shows in the lists behind it.
        val item = hasText(text) and hasAnyAncestor(isDialog())
        waitUntil { compose.onAllNodes(item).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(item).performClick()
    }

    /**
     * One 20-second timeout for every wait in this class, the same as waitForText's default.
     */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(20_000) { condition() }

    @Test
    fun createsACourse() {
        openAdminTab()
        val name = "Course $tag"
        waitForText("Create a Course").performClick()
        // Only the name is filled in; the other fields keep what they show.
        compose.onNode(hasText("Name") and isField).performTextInput(name)
        compose.onNodeWithText("Create").performClick()
        waitForText(name)
        waitUntil { server.rows("courses").any { it.text("course_name") == name } }
        deleteCourseAfter(server.rows("courses").single { it.text("course_name") == name }.text("id")!!)
    }

    @Test
    fun deletesACourseWithoutEnrollmentsAndRefusesOneWithEnrollments() {
        val free = "Free course $tag"
        val taken = "Taken course $tag"
        val freeId = insertCourse(free)
        val takenId = insertCourse(taken)
        // The student's enrollment makes this course taken; the course's own cleanup removes it,
        // deleting enrollments by course id.
        server.insert("enrollments", buildJsonObject { put("user_id", Seed.STUDENT_ID); put("course_id", takenId) })
        openAdminTab()
        waitForText(taken)
        // A course with enrollments offers its delete icon disabled.
        inRowOf(taken, "Delete Course").performScrollTo().assertIsNotEnabled()
        inRowOf(free, "Delete Course").performScrollTo().performClick()
        waitForText("Course deleted.")
        waitUntil { server.rows("courses").none { it.text("id") == freeId } }
        // The taken course must remain after the other was deleted.
        assertTrue(server.rows("courses").any { it.text("id") == takenId })
    }

    @Test
    fun linksAndUnlinksASubject() {
        val course = "Linked course $tag"
        val subject = "Linked subject $tag"
        val courseId = insertCourse(course)
        val subjectId = insertSubject(subject)
        openAdminTab()
        waitForText(course).performScrollTo().performClick()
        // Opens the subject picker for the course just selected.
        compose.onNodeWithText("Add Subject").performScrollTo().performClick()
        pick(subject)
        waitUntil { server.rows("course_subjects").any { it.text("course_id") == courseId && it.text("subject_id") == subjectId } }
        // The subject now shows twice: in the course's chips and in the subjects list.
        waitUntil { compose.onAllNodesWithText(subject).fetchSemanticsNodes().size == 2 }
        // The subject chip's remove icon is described as Remove teacher; inRowOf finds it by its
        // parent's text.
        inRowOf(subject, "Remove teacher").performScrollTo().performClick()
        waitUntil { server.rows("course_subjects").none { it.text("course_id") == courseId } }
    }

    @Test
    fun createsAndDeletesASubject() {
        openAdminTab()
        val name = "Subject $tag"
        // Create a Subject lies below the courses, so it is scrolled into view first.
        compose.onNodeWithText("Create a Subject").performScrollTo().performClick()
        compose.onNode(hasText("Name") and isField).performTextInput(name)
        compose.onNodeWithText("Create").performClick()
        waitForText(name)
        waitUntil { server.rows("subjects").any { it.text("name") == name } }
        inRowOf(name, "Delete Subject").performScrollTo().performClick()
        waitUntil { server.rows("subjects").none { it.text("name") == name } }
        // Gone from the screen too, once the subjects are reloaded.
        waitUntil { compose.onAllNodesWithText(name).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun assignsAndRemovesASubjectsTeacher() {
        val subject = "Taught subject $tag"
        val subjectId = insertSubject(subject)
        openAdminTab()
        waitForText(subject).performScrollTo().performClick()
        compose.onNodeWithText("Add Teacher").performScrollTo().performClick()
        pick("Tereza Teacher")
        // The picked teacher must be stored under Seed.TEACHER_ID for this subject.
        waitUntil { server.rows("subject_teachers").any { it.text("subject_id") == subjectId && it.text("teacher_id") == Seed.TEACHER_ID } }
        inRowOf("Tereza Teacher", "Remove teacher").performScrollTo().performClick()
        waitUntil { server.rows("subject_teachers").none { it.text("subject_id") == subjectId } }
    }

    @Test
    fun browsesUsersPageByPageAndDeletesAnAccountWithoutProfile() {
        // More accounts than fit on one page (20), the last one newest.
        val emails = (1..20).map { "paged$it-$tag@example.com" }
        // Made through signUpThroughAuthApi with no profile row, which is what lets the Admin tab
        // offer delete for them.
        val ids = emails.map { signUpThroughAuthApi(it) }
        // The last account is deleted by the test itself, so only the others get a cleanup.
        deleteUsersAfter(ids.dropLast(1))
        openAdminTab()
        // Twenty new accounts on top of the seed ones exceed one 20-user page, so the newest sits
        // on a later page.
        showUser(emails.last())
        // No Page 1 label confirms the list moved past the first page.
        compose.onNodeWithText("Page 1").assertDoesNotExist()
        inRowOf(emails.last(), "Delete user").performScrollTo().performClick()
        waitForText("User deleted.")
        waitUntil { compose.onAllNodesWithText(emails.last()).fetchSemanticsNodes().isEmpty() }
        // Reads up to 1000 accounts to see which remain.
        val left = runBlocking { Supabase.client.auth.admin.retrieveUsers(page = 1, perPage = 1000) }
        // The deleted account is missing while the first of the batch remains.
        assertTrue(left.none { it.id == ids.last() } && left.any { it.id == ids.first() })
    }

    /** A signed-up account with a profile, listed in the Admin tab, its dialog open. */
    private fun openUserDialog(name: String): String {
        val email = "user-$tag@example.com"
        val id = signUpThroughAuthApi(email)
        deleteUsersAfter(listOf(id))
        // A profile row makes the account listed by name and opens its dialog instead of offering
        // delete.
        server.insert("profiles", buildJsonObject { put("user_id", id); put("name", name) })
        openAdminTab()
        showUser(email)
        // Clicks the name to open the dialog, whose Avatar URL field is waited for.
        compose.onNodeWithText(name).performScrollTo().performClick()
        waitForText("Avatar URL")
        return id
    }

    @Test
    fun editsAUsersNameAvatarAndRole() {
        val id = openUserDialog("Edith $tag")
        compose.onNodeWithContentDescription("Edit name").performClick()
        // Replaces the field showing the current name with the new one.
        compose.onNode(hasText("Edith $tag") and isField).performTextReplacement("Edna $tag")
        compose.onNodeWithContentDescription("Save name").performClick()
        compose.onNode(hasText("Avatar URL") and isField).performTextInput("https://images.example/edna.png")
        // STUDENT is the current role; clicking it opens the choice, and TEACHER is picked.
        compose.onNodeWithText("STUDENT").performClick()
        waitForText("TEACHER").performClick()
        compose.onNodeWithText("Save").performClick()
        waitForText("User profile updated.")
        val row = server.rows("profiles").single { it.text("user_id") == id }
        assertEquals("Edna $tag", row.text("name"))
        assertEquals("https://images.example/edna.png", row.text("avatar_url"))
        // The role is stored in lower case.
        assertEquals("teacher", row.text("role"))
        // Saving closes the dialog, and the list then shows the new name.
        waitUntil { compose.onAllNodesWithText("Avatar URL").fetchSemanticsNodes().isEmpty() }
        waitForText("Edna $tag")
    }

    @Test
    fun enrolsAUserInACourse() {
        val course = "Enrol course $tag"
        val courseId = insertCourse(course)
        val id = openUserDialog("Enid $tag")
        // A freshly made profile starts with no enrollments.
        waitForText("No enrollments")
        compose.onNodeWithText("Enroll").performClick()
        pick(course)
        waitForText("User enrolled successfully.")
        waitUntil { server.rows("enrollments").any { it.text("user_id") == id && it.text("course_id") == courseId } }
        // The enrolled course is listed as its name followed by an opening bracket, matched as a
        // substring.
        waitForText("$course (", substring = true)
    }
}
