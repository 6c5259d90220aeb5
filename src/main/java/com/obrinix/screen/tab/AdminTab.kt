/*
 * An admin screen for courses, subjects and user accounts. AdminTab is a single tab object whose
 * Content calls AdminTabContent, which gets a screen-scoped AdminViewModel and collects its
 * AdminUiState. The three sections render from that one state and report actions as callbacks,
 * which AdminTabContent forwards to the view model. The dialog flags and the selected course,
 * subject and user are MutableState owned by AdminTabContent. The sections only write them, and
 * the dialogs, composed after the Scaffold, read them, so setting a selection opens its dialog and
 * clearing it closes it.
 */
package com.obrinix.screen.tab

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.NoAccounts
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.diamondedge.logging.logging
import com.obrinix.dialog.AboutUserDialog
import com.obrinix.dialog.AddSubjectToCourseDialog
import com.obrinix.dialog.AddTeacherToSubjectDialog
import com.obrinix.dialog.CreateCourseDialog
import com.obrinix.dialog.CreateSubjectDialog
import com.obrinix.model.Course
import com.obrinix.model.Role
import com.obrinix.model.Subject
import com.obrinix.model.UserAccountDisplayInfo
import com.obrinix.model.uistate.AdminUiState
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.TeacherChip
import com.obrinix.ui.theme.Padding
import com.obrinix.util.LogoWithText
import com.obrinix.util.formatLastSignIn
import com.obrinix.viewmodel.AdminViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.tab.Tab
import java.io.Serializable
import kotlin.time.ExperimentalTime
import kotlinx.datetime.toDeprecatedInstant

/**
 * A single shared tab instance with index 4; HomeTab here uses 2.
 */
object AdminTab : Tab, Serializable {
    override val index: UInt = 4u
    @Composable
    override fun Content() {
        AdminTabContent()
    }
}

/**
 * Composable function for the Admin Tab.
 *
 * This screen manages courses, subjects, and user accounts.
 * It uses a single `AdminViewModel` and its `AdminUiState` to manage all data and operations.
 */
@Composable
fun AdminTabContent() {
    // remember keeps one logger across recompositions of this screen.
    val logger = remember { logging("AdminTabUI") }
    // One AdminViewModel, created through Koin, for the screen's lifetime.
    val vm = koinScreenModel<AdminViewModel>()
    val uiState by vm.uiState.collectAsState()

    // State for controlling the visibility of all dialogs.
    val isCreateCourseDialogOpen = remember { mutableStateOf(false) }
    val isCreateSubjectDialogOpen = remember { mutableStateOf(false) }
    val isAboutUserDialogOpen = remember { mutableStateOf(false) }

    // State to hold the selected item for the dialogs (e.g., adding a teacher to a subject).
    val selectedUserForEdit = remember { mutableStateOf<UserAccountDisplayInfo?>(null) }
    // A non-null value opens AddTeacherToSubjectDialog for that subject; setting it back to null
    // closes the dialog.
    val selectedSubjectForEdit = remember { mutableStateOf<Subject?>(null) }
    // A non-null value opens AddSubjectToCourseDialog for that course; setting it back to null
    // closes the dialog.
    val selectedCourseForRelation = remember { mutableStateOf<Course?>(null) }

    // The transparent container lets whatever is drawn behind the tab show through the Scaffold.
    Scaffold(
        containerColor = Color.Transparent,
        topBar = { ObrinixTopAppBar() },
    ) { contentPadding ->
        ConstrainedWidthContainer(
            maxWidth = 800.dp,
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
        ) {
            // A single scrolling Column holds all three sections, so they scroll together. User
            // rows and course and subject cards are plain loops, so every one of them is composed,
            // not just the visible ones.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(Padding.medium)
                    .fillMaxSize(),
            ) {
                // --- UI Sections ---
                CoursesSection(
                    createCourseDialogOpen = isCreateCourseDialogOpen,
                    uiState = uiState,
                    selectedCourseForSubjectAddition = selectedCourseForRelation,
                    onCourseDelete = { courseId -> vm.deleteCourse(courseId) },
                    onSubjectRemove = { courseId, subjectId ->
                        vm.removeSubjectFromCourse(courseId, subjectId)
                    }
                )
                HorizontalDivider(modifier = Modifier.padding(vertical = Padding.medium))
                SubjectsSection(
                    createSubjectDialogOpen = isCreateSubjectDialogOpen,
                    uiState = uiState,
                    selectedSubjectForTeacherAddition = selectedSubjectForEdit,
                    onSubjectDelete = { subjectId -> vm.deleteSubject(subjectId) },
                    onTeacherRemove = { subjectId, teacherId ->
                        vm.removeTeacherFromSubject(subjectId, teacherId)
                    }
                )
                HorizontalDivider(modifier = Modifier.padding(vertical = Padding.medium))
                // Each callback forwards straight to the view model; user deletion goes through
                // initiateDeleteUser, and paging loads the neighbouring page of users.
                UsersSection(
                    uiState = uiState,
                    selectedUserForDialog = selectedUserForEdit,
                    aboutUserDialogOpen = isAboutUserDialogOpen,
                    onUserDelete = { userId -> vm.initiateDeleteUser(userId) },
                    loadPreviousPage = { vm.loadPreviousUsersPage() },
                    loadNextPage = { vm.loadNextUsersPage() },
                )
            }
        }
    }

    // --- DIALOGS ---
    if (isCreateCourseDialogOpen.value) {
        // The flag is cleared right after createCourse returns, so the dialog closes on submit;
        // createSubject below follows the same order.
        CreateCourseDialog(
            onDismiss = { isCreateCourseDialogOpen.value = false },
            onCreateCourse = { name, desc, icon, cover ->
                vm.createCourse(name, desc, icon, cover)
                isCreateCourseDialogOpen.value = false
            }
        )
    }
    if (isCreateSubjectDialogOpen.value) {
        CreateSubjectDialog(
            onDismiss = { isCreateSubjectDialogOpen.value = false },
            onCreateSubject = { name, desc, icon ->
                vm.createSubject(name, desc, icon)
                isCreateSubjectDialogOpen.value = false
            }
        )
    }
    // This needs both the flag and a selected user. onDismiss clears only the flag, so the last
    // clicked user stays selected until another row is clicked.
    if (isAboutUserDialogOpen.value && selectedUserForEdit.value != null) {
        // The !! holds because the condition checked for null just before. After an update, the
        // current page is fetched again, so the admin stays on the same page and sees the changes.
        AboutUserDialog(
            userAccountInfo = selectedUserForEdit.value!!,
            allCourses = uiState.courses,
            onDismiss = { isAboutUserDialogOpen.value = false },
            onUserSuccessfullyUpdated = {
                // Refresh the user list to show changes.
                vm.fetchUsersPage(uiState.currentUserPage)
                logger.i { "Admin user list refreshed after successful user profile update." }
            }
        )
    }
    if (selectedSubjectForEdit.value != null) {
        // The subject is read once into a val, so both the dialog and its add callback use the
        // same non-null subject even though the callback then clears the state.
        val subject = selectedSubjectForEdit.value!!
        // The dialog receives the full subjectTeachers and allTeachers lists. Adding links by
        // subject id and the teacher's user_id, and then closes the dialog.
        AddTeacherToSubjectDialog(
            subject = subject,
            subjectTeachers = uiState.subjectTeachers,
            teachers = uiState.allTeachers,
            onDismiss = { selectedSubjectForEdit.value = null },
            onAddTeacherToSubject = { teacher ->
                vm.addTeacherToSubject(subject.id, teacher.user_id)
                selectedSubjectForEdit.value = null
            }
        )
    }
    if (selectedCourseForRelation.value != null) {
        // The course is captured the same way, so the callback still has it after clearing the
        // selection.
        val course = selectedCourseForRelation.value!!
        // The dialog receives all course-subject links and all subjects; adding links by course id
        // and subject id, and then closes the dialog.
        AddSubjectToCourseDialog(
            course = course,
            courseSubjects = uiState.courseSubjects,
            subjects = uiState.allSubjects,
            onDismiss = { selectedCourseForRelation.value = null },
            onAddSubjectToCourse = { subject ->
                vm.addSubjectToCourse(course.id, subject.id)
                selectedCourseForRelation.value = null
            }
        )
    }
}

/**
 * Renders the "Users" section of the Admin screen.
 *
 * It handles displaying the list of user accounts and includes a search field and pagination controls.
 *
 * @param uiState The current state of the admin UI.
 * @param selectedUserForDialog The user shown in the "About" dialog when a user is tapped.
 * @param aboutUserDialogOpen Controls the visibility of the "About" dialog.
 * @param onUserDelete Callback to initiate deletion of a user without a profile.
 * @param loadPreviousPage Callback to load the previous page of users.
 * @param loadNextPage Callback to load the next page of users.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class, ExperimentalTime::class)
@Composable
private fun UsersSection(
    uiState: AdminUiState,
    selectedUserForDialog: MutableState<UserAccountDisplayInfo?>,
    aboutUserDialogOpen: MutableState<Boolean>,
    onUserDelete: (String) -> Unit,
    loadPreviousPage: () -> Unit,
    loadNextPage: () -> Unit,
) {
    val logger = logging("AdminTab UsersSection")
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        var searchText by remember { mutableStateOf("") }
        TextField(
            value = searchText,
            onValueChange = { searchText = it },
            modifier = Modifier.weight(1f),
            label = { Text("Search for a User") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = "Search for a User") }
        )
    }

    Spacer(modifier = Modifier.height(Padding.small))
    // The spinner replaces the list only while loading with no users yet. During a page change
    // with users already shown, the old rows stay until the new page arrives, and both paging
    // buttons stay disabled meanwhile.
    if (uiState.isLoadingUsers && uiState.usersDisplayInfo.isEmpty()) {
        Box(modifier = Modifier.fillMaxWidth().padding(Padding.medium), contentAlignment = Alignment.Center) {
            CircularWavyProgressIndicator()
        }
    } else {
        // Render each user account information.
        uiState.usersDisplayInfo.forEach { userInfo ->
            val authUser = userInfo.authUser
            val profile = userInfo.profile
            val hasProfile = profile != null
            // Only rows with a profile are clickable: the click stores the user and opens the
            // About dialog. Rows without a profile get a delete button instead.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = hasProfile) {
                        // This repeats the enabled check. profile?.name in the log message falls
                        // back to the email.
                        if (hasProfile) {
                            selectedUserForDialog.value = userInfo
                            aboutUserDialogOpen.value = true
                            logger.i { "Clicked user: ${profile?.name ?: authUser.email}" }
                        }
                    }
                    .padding(Padding.small),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This when is used as a value over a nullable Role, so it must cover null and
                // every Role constant. Adding a Role will not compile until it gets an icon here.
                // EXSTUDENT reuses the STUDENT icon.
                val roleIcon = when (profile?.role) {
                    null -> Icons.Default.NoAccounts // User has auth but no profile
                    Role.STUDENT -> Icons.Default.Person
                    Role.TEACHER -> Icons.Filled.School
                    Role.ADMIN -> Icons.Filled.Settings
                    Role.EXSTUDENT -> Icons.Default.Person
                }
                // The enum constant name, such as TEACHER, is used only in the icon's content
                // description.
                val roleName = profile?.role?.name ?: "No Profile"
                Icon(roleIcon, contentDescription = "User Role: $roleName", modifier = Modifier.padding(end = Padding.medium))
                // weight(1f) gives the name and email all the leftover width, so the sign-in text
                // and delete button keep their size at the end of the row.
                Column(modifier = Modifier.weight(1f)) { // Allow column to take available space
                    Text(
                        text = profile?.name ?: "No Profile Name",
                        style = MaterialTheme.typography.bodyLarge,
                        overflow = TextOverflow.Ellipsis, // Ellipsize if name is too long
                        maxLines = 1 // Ensure it stays on a single line
                    )
                    Text(
                        text = authUser.email ?: "No Email",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                // lastSignInAt is converted with toDeprecatedInstant before it goes to
                // formatLastSignIn; a null value reads "Never".
                val lastSignInText = authUser.lastSignInAt?.let { formatLastSignIn(it.toDeprecatedInstant()) } ?: "Never"
                Text(lastSignInText, modifier = Modifier.padding(horizontal = Padding.small), style = MaterialTheme.typography.bodySmall)

                // Accounts without a profile can be deleted.
                if (profile == null) {
                    // Deletion passes the auth user's id, because these accounts have no profile.
                    IconButton(
                        onClick = { onUserDelete(authUser.id) },
                        modifier = Modifier.size(36.dp)
                    ) {
                        Icon(Icons.Default.Delete, "Delete user")
                    }
                }
            }
            // A divider follows every row, including the last.
            HorizontalDivider()
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Padding.small),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // currentUserPage is zero-based. On page 0 the back button is disabled and the label reads
        // "Page 1".
        IconButton(
            onClick = { loadPreviousPage() },
            // Enabled only if we're not on the first page and not currently loading.
            enabled = uiState.currentUserPage > 0 && !uiState.isLoadingUsers
        ) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Previous page of users")
        }

        Text("Page ${uiState.currentUserPage + 1}")

        // canLoadMoreUsers comes from the state. Both buttons are off while a page is loading, so
        // no second page request can start from here during a load.
        IconButton(
            onClick = { loadNextPage() },
            // Enabled only if there are more pages to load and not currently loading.
            enabled = uiState.canLoadMoreUsers && !uiState.isLoadingUsers
        ) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Next page of users")
        }
    }
}

/**
 * Renders the "Subjects" section of the Admin screen.
 *
 * Displays a list of all subjects, expandable to show associated teachers.
 *
 * @param createSubjectDialogOpen Controls the visibility of the "Create Subject" dialog.
 * @param uiState The current state of the admin UI.
 * @param selectedSubjectForTeacherAddition The currently selected subject for adding a teacher.
 * @param onSubjectDelete Callback for when the user clicks to delete a subject.
 * @param onTeacherRemove Callback for when the user clicks to remove a teacher from a subject.
 */
@Composable
private fun SubjectsSection(
    createSubjectDialogOpen: MutableState<Boolean>,
    uiState: AdminUiState,
    selectedSubjectForTeacherAddition: MutableState<Subject?>,
    onSubjectDelete: (String) -> Unit,
    onTeacherRemove: (String, String) -> Unit,
) {
    // A header row with the "Create a Subject" chip, which only sets the flag that AdminTabContent
    // uses to show the dialog.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Subjects", modifier = Modifier.padding(start = Padding.medium))
        Spacer(Modifier.width(Padding.small))
        AssistChip(
            onClick = { createSubjectDialogOpen.value = true },
            label = { Text("Create a Subject") },
            modifier = Modifier.padding(end = Padding.small),
            leadingIcon = { Icon(Icons.Default.Add, "Create a Subject") }
        )
    }
    Column(
        modifier = Modifier
    ) {
        // One card per subject in allSubjects. The expanded flag is remembered at the card's
        // position in the loop, starts collapsed, and is toggled by tapping the title row.
        uiState.allSubjects.forEach { subject ->
            val expanded = remember { mutableStateOf(false) }
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = Padding.small),
            ) {
                Row(
                    modifier = Modifier
                        .clickable { expanded.value = !expanded.value }
                        .fillMaxWidth()
                        .padding(Padding.small)
                        .padding(start = Padding.small),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(subject.name, modifier = Modifier.weight(1f))
                    // The delete button handles its own click, so pressing it inside the clickable
                    // row does not toggle expansion.
                    IconButton(
                        onClick = { onSubjectDelete(subject.id) }
                    ) {
                        Icon(Icons.Default.Delete, "Delete Subject")
                    }
                }

                // The teacher list animates in and out as expanded changes.
                AnimatedVisibility(expanded.value) {
                    Column(
                        modifier = Modifier
                            .padding(Padding.small)
                            .padding(start = Padding.small)
                    ) {
                        Text("Teachers")
                        FlowRow {
                            // Setting the selected subject opens AddTeacherToSubjectDialog from
                            // AdminTabContent.
                            AssistChip(
                                onClick = { selectedSubjectForTeacherAddition.value = subject },
                                label = { Text("Add Teacher") },
                                modifier = Modifier.padding(end = Padding.small),
                                leadingIcon = { Icon(Icons.Default.Add, "Add Teacher") }
                            )
                            // Only this subject's links are kept; each link's teacherId is then
                            // looked up among allTeachers by user_id.
                            val subjectTeachers = uiState.subjectTeachers.filter { it.subjectId == subject.id }
                            subjectTeachers.forEach { entry ->
                                val teacher = uiState.allTeachers.find { it.user_id == entry.teacherId }
                                // The fallback when the id is not among allTeachers is the first
                                // five characters of the id, then "..", then " Not Teacher". For
                                // example, an id of a1b2c3d4e5 shows "a1b2c.. Not Teacher".
                                val teacherName = teacher?.name ?: "${entry.teacherId.take(5).plus("..")} Not Teacher"
                                // The chip's trailing lambda removes this subject-teacher link
                                // using the subject id and the link's teacherId.
                                TeacherChip(
                                    modifier = Modifier.padding(end = Padding.small),
                                    teacherName = teacherName
                                ) {
                                    onTeacherRemove(subject.id, entry.teacherId)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    Text(
        modifier = Modifier.padding(start = Padding.medium),
        text = "BTW Changing a Teacher to a Student should also remove them from the Subject-Teacher table. But it doesn't (yet)",
    )
}

/**
 * Renders the "Courses" section of the Admin screen.
 *
 * Displays a list of all courses, expandable to show related subjects and enrolled students.
 *
 * @param createCourseDialogOpen Controls the visibility of the "Create Course" dialog.
 * @param uiState The current state of the admin UI.
 * @param selectedCourseForSubjectAddition The currently selected course for adding a subject.
 * @param onCourseDelete Callback for when the user clicks to delete a course.
 * @param onSubjectRemove Callback for when the user clicks to remove a subject from a course.
 */
@Composable
private fun CoursesSection(
    createCourseDialogOpen: MutableState<Boolean>,
    uiState: AdminUiState,
    selectedCourseForSubjectAddition: MutableState<Course?>,
    onCourseDelete: (String) -> Unit,
    onSubjectRemove: (String, String) -> Unit,
) {
    // A header row with the "Create a Course" chip, which only sets the flag that AdminTabContent
    // uses to show the dialog.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Courses", modifier = Modifier.padding(start = Padding.medium))
        Spacer(Modifier.width(Padding.small))
        AssistChip(
            onClick = { createCourseDialogOpen.value = true },
            label = { Text("Create a Course") },
            modifier = Modifier.padding(end = Padding.small),
            leadingIcon = { Icon(Icons.Default.Add, "Create a Course") }
        )
    }
    // Course cards are emitted straight into the caller's Column. Each card's expanded flag is
    // remembered at its loop position and starts collapsed.
    uiState.courses.forEach { course ->
        val expanded = remember { mutableStateOf(false) }
        // Enrolments for this course, filtered from all enrolments on each recomposition. Their
        // count is the student number shown below, and a non-empty list disables deletion.
        val courseEnrollment = uiState.enrollments.filter { it.courseId == course.id }
        Card(
            modifier = Modifier
                .padding(bottom = Padding.small)
                .fillMaxWidth(),
        ) {
            Row(
                modifier = Modifier
                    .clickable { expanded.value = !expanded.value }
                    .fillMaxWidth()
                    .padding(Padding.small)
                    .padding(start = Padding.small),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(course.courseName, modifier = Modifier.weight(1f))
                IconButton(
                    onClick = { onCourseDelete(course.id) },
                    // Courses with enrolled students cannot be deleted.
                    enabled = courseEnrollment.isEmpty()
                ) {
                    Icon(Icons.Default.Delete, "Delete Course")
                }
            }

            AnimatedVisibility(expanded.value) {
                Column(
                    modifier = Modifier
                        .padding(Padding.small)
                        .padding(start = Padding.small)
                ) {
                    // Shows "No description provided" when the course has no description.
                    Text(course.description ?: "No description provided")
                    HorizontalDivider(modifier = Modifier.padding(vertical = Padding.small))

                    Text("Subjects")
                    FlowRow {
                        // Setting the selected course opens AddSubjectToCourseDialog from
                        // AdminTabContent.
                        AssistChip(
                            onClick = { selectedCourseForSubjectAddition.value = course },
                            label = { Text("Add Subject") },
                            modifier = Modifier.padding(end = Padding.small),
                            leadingIcon = { Icon(Icons.Default.Add, "Add Subject") }
                        )
                        // Only this course's subject links are kept. Each name comes from
                        // allSubjects, and the raw subject id is shown when no subject matches.
                        val courseSubjectsEntries = uiState.courseSubjects.filter { it.courseId == course.id }
                        courseSubjectsEntries.forEach { entry ->
                            val subjectName = uiState.allSubjects.find { it.id == entry.subjectId }?.name
                                ?: entry.subjectId
                            // TeacherChip is reused here to show the subject name; its lambda
                            // removes the course-subject link.
                            TeacherChip(
                                modifier = Modifier.padding(end = Padding.small),
                                teacherName = subjectName
                            ) {
                                onSubjectRemove(course.id, entry.subjectId)
                            }
                        }
                    }
                    HorizontalDivider(modifier = Modifier.padding(vertical = Padding.small))

                    FlowRow {
                        // The count of enrolment entries for this course.
                        Text("Students: ${courseEnrollment.size}")
                    }
                }
            }
        }
    }
}

/**
 * A top bar with only LogoWithText; TopAppBar needs the experimental Material 3 opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ObrinixTopAppBar() {
    TopAppBar(title = { LogoWithText() })
}
