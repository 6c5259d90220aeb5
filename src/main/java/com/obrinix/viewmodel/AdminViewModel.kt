/*
 * Holds the admin screen's state and turns its actions into repository calls. Construction starts
 * six list loads and the first users page at once, each in its own coroutine, so they may finish
 * in any order and each only sets its own fields of the one AdminUiState flow. Writes go through
 * one helper that, on success, logs, shows a snackbar and reloads the lists the change touches.
 * Loads and writes report a failure only by snackbar and leave the shown lists as they were. Users
 * are paged with a zero-based page in the state and a one-based page in the repository call.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.logging
import com.obrinix.model.NewCourse
import com.obrinix.model.uistate.AdminUiState
import com.obrinix.repository.AdminRepository
import com.obrinix.ui.SnackbarManager

import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdminViewModel(
    private val adminRepository: AdminRepository,
    private val snackbarManager: SnackbarManager
) : ScreenModel {

    private val log = logging("AdminVM")
    /**
     * Every change goes through update { it.copy(...) }, which retries on a concurrent change, so
     * coroutines finishing together keep each other's fields.
     */
    internal val _uiState = MutableStateFlow(AdminUiState())
    val uiState: StateFlow<AdminUiState> = _uiState.asStateFlow()

    /**
     * Page size, and also the test for another page: a page of exactly 20 users enables Next.
     */
    private val usersPerPage = 20

    /**
     * Each call launches and returns at once; none waits for another, so this order doesn't fix
     * the order the results arrive in.
     */
    init {
        loadCourses()
        loadSubjects()
        loadCourseSubjects()
        loadSubjectTeachers()
        loadTeachers()
        loadEnrollments()
        fetchUsersPage(0)
    }

    // --- Loading ---
    // A failed load keeps what is shown and says so in a snackbar.
    private fun <T> load(what: String, call: suspend () -> Result<T>, apply: (AdminUiState, T) -> AdminUiState) {
        // apply gets the state current at the moment of the update, so it merges into what other
        // loads wrote meanwhile: if subjects arrive first, copy(courses = v) keeps allSubjects.
        screenModelScope.launch {
            call()
                .onSuccess { value -> _uiState.update { apply(it, value) } }
                .onFailure { snackbarManager.sendMessage("Error fetching $what.") }
        }
    }

    private fun loadCourses() = load("courses", { adminRepository.getCourses() }) { s, v -> s.copy(courses = v) }
    private fun loadSubjects() = load("subjects", { adminRepository.getSubjects() }) { s, v -> s.copy(allSubjects = v) }
    private fun loadCourseSubjects() = load("course subjects", { adminRepository.getCourseSubjects() }) { s, v -> s.copy(courseSubjects = v) }
    private fun loadSubjectTeachers() = load("subject teachers", { adminRepository.getSubjectTeachers() }) { s, v -> s.copy(subjectTeachers = v) }
    private fun loadTeachers() = load("teachers", { adminRepository.getTeachers() }) { s, v -> s.copy(allTeachers = v) }
    private fun loadEnrollments() = load("enrollments", { adminRepository.getAllEnrollments() }) { s, v -> s.copy(enrollments = v) }

    // --- Writes ---
    // On success the message is shown and the affected list is loaded again.
    private fun write(done: String, call: suspend () -> Result<Unit>, reload: () -> Unit) {
        screenModelScope.launch {
            // reload runs only after a successful call; on failure nothing is reloaded and the
            // snackbar shows the throwable's message.
            call().fold(
                onSuccess = {
                    log.i { done }
                    snackbarManager.sendMessage(done)
                    reload()
                },
                onFailure = { throwable -> snackbarManager.sendMessage("Failed: ${throwable.message}") }
            )
        }
    }

    fun createCourse(name: String, description: String, icon: String, coverImage: String) =
        write("Course created.", { adminRepository.createCourse(NewCourse(name, description, icon, coverImage)) }) { loadCourses() }

    /**
     * Course subjects are read again as well as courses, so the course-subject list is refreshed
     * after the course goes.
     */
    fun deleteCourse(courseId: String) =
        write("Course deleted.", { adminRepository.deleteCourse(courseId) }) { loadCourses(); loadCourseSubjects() }

    fun addSubjectToCourse(courseId: String, subjectId: String) =
        write("Subject added to course.", { adminRepository.addSubjectToCourse(courseId, subjectId) }) { loadCourseSubjects() }

    fun removeSubjectFromCourse(courseId: String, subjectId: String) =
        write("Subject removed from course.", { adminRepository.removeSubjectFromCourse(courseId, subjectId) }) { loadCourseSubjects() }

    fun createSubject(name: String, description: String, icon: String) =
        write("Subject created.", { adminRepository.createSubject(name, description, icon) }) { loadSubjects() }

    /**
     * Reloads the three lists that show subjects: the subjects, their course links and their
     * teacher links.
     */
    fun deleteSubject(subjectId: String) =
        write("Subject deleted.", { adminRepository.deleteSubject(subjectId) }) { loadSubjects(); loadCourseSubjects(); loadSubjectTeachers() }

    fun addTeacherToSubject(subjectId: String, teacherUserId: String) =
        write("Teacher assigned.", { adminRepository.addTeacherToSubject(subjectId, teacherUserId) }) { loadSubjectTeachers() }

    fun removeTeacherFromSubject(subjectId: String, teacherId: String) =
        write("Teacher removed.", { adminRepository.removeTeacherFromSubject(subjectId, teacherId) }) { loadSubjectTeachers() }

    /**
     * Only accounts without a profile offer this in the Admin tab.
     */
    fun initiateDeleteUser(userId: String) =
        write("User deleted.", { adminRepository.deleteUser(userId) }) { fetchUsersPage(_uiState.value.currentUserPage) }

    // --- Users ---
    /**
     * [page] is zero-based. A full page means there may be another one.
     */
    fun fetchUsersPage(page: Int) {
        // Set before launching so the loading state shows at once; both outcomes below clear it.
        _uiState.update { it.copy(isLoadingUsers = true) }
        screenModelScope.launch {
            // The repository takes a one-based page: state page 0 asks for page 1, and after page
            // 2 is shown, Next asks for page 4 via fetchUsersPage(3).
            adminRepository.getUsersPage(page = page + 1, perPage = usersPerPage)
                .onSuccess { users ->
                    _uiState.update {
                        // currentUserPage moves only on success. canLoadMoreUsers is inferred from
                        // the count: 20 users give true even if no more exist, and the next page
                        // may then come back empty; 19 give false.
                        it.copy(
                            usersDisplayInfo = users,
                            currentUserPage = page,
                            canLoadMoreUsers = users.size == usersPerPage,
                            isLoadingUsers = false
                        )
                    }
                }
                .onFailure {
                    // The page number and list already shown stay as they were.
                    _uiState.update { it.copy(isLoadingUsers = false) }
                    snackbarManager.sendMessage("Error fetching users.")
                }
        }
    }

    /**
     * canLoadMoreUsers isn't checked here; whether Next is offered is left to the caller.
     */
    fun loadNextUsersPage() = fetchUsersPage(_uiState.value.currentUserPage + 1)

    fun loadPreviousUsersPage() {
        val page = _uiState.value.currentUserPage
        // Page 0 is the first, so going back from it does nothing.
        if (page > 0) fetchUsersPage(page - 1)
    }
}
