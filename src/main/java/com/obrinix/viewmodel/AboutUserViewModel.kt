/*
 * Holds and changes the state of an admin screen about one user account, where the name, avatar
 * URL and role can be edited, enrollments are listed and the user can be enrolled in a course.
 * initializeWithUser must run first: it stores the loaded profile as the baseline and the full
 * course list, resets _uiState and starts the enrollment fetch. The input handlers only change the
 * editable fields in _uiState. saveChanges compares those fields against the baseline, sends only
 * the changed values to AdminRepository and raises shouldDismiss, which stays set until
 * resetDismissSignal clears it. The repository calls run in screenModelScope coroutines and report
 * back through _uiState and SnackbarManager.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.logging
import com.obrinix.model.Course
import com.obrinix.model.Enrollment
import com.obrinix.model.Profile
import com.obrinix.model.Role
import com.obrinix.model.UserAccountDisplayInfo
import com.obrinix.model.UserEnrollmentDisplay
import com.obrinix.model.uistate.AboutUserUiState
import com.obrinix.repository.AdminRepository
import com.obrinix.repository.ProfileUpdatePayload
import com.obrinix.ui.SnackbarManager
import com.obrinix.util.formatAbsoluteDate
import com.obrinix.util.formatLastSignIn

import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.toDeprecatedInstant
import kotlin.time.ExperimentalTime


/**
 * A single instance serves every user it is given, so all per-user data lives in _uiState and the
 * two private fields that initializeWithUser overwrites.
 */
class AboutUserViewModel(
    private val adminRepository: AdminRepository,
    private val snackbarManager: SnackbarManager
) : ScreenModel {

    private val log = logging("AboutUserVM")
    /**
     * Marked internal rather than private, so code in the same module can also write the state
     * directly.
     */
    internal val _uiState = MutableStateFlow(AboutUserUiState())
    val uiState: StateFlow<AboutUserUiState> = _uiState.asStateFlow()

    /**
     * Baseline for change detection in saveChanges. It is null when the user has no profile, and
     * then every comparison there runs against null.
     */
    private var initialProfileData: Profile? = null // Store the initial profile separately
    /**
     * Used in two places: to turn enrollments into display rows with course names, and to build
     * the list of courses the user is not yet enrolled in.
     */
    private var allAvailableCourses: List<Course> = emptyList()

    // Initialize with fully loaded UserAccountDisplayInfo and allAvailableCourses
    @OptIn(ExperimentalTime::class)
    fun initializeWithUser(userAccountInfo: UserAccountDisplayInfo, courses: List<Course>) {
        val user = userAccountInfo.authUser
        val profile = userAccountInfo.profile
        this.initialProfileData = profile
        this.allAvailableCourses = courses
        // The model outlives one dialog, so the state starts over for each user.
        _uiState.value = AboutUserUiState(
            userId = user.id,
            currentName = profile?.name,
            editableName = profile?.name,
            editableAvatarUrl = profile?.avatarUrl ?: "",
            selectedRole = profile?.role ?: Role.STUDENT,
            email = user.email,
            lastSignInAt = formatLastSignIn(user.lastSignInAt?.toDeprecatedInstant()),
            profileCreatedAt = formatAbsoluteDate(profile?.createdAt),
            accountCreatedAt = formatAbsoluteDate(user.createdAt?.toDeprecatedInstant()),
            availableCoursesForEnrollment = courses
        )
        // fetchUserEnrollments reads userId back from _uiState, so it has to run after the state
        // above is set. With a blank user id it fetches nothing.
        fetchUserEnrollments()
    }

    fun onNameChanged(newName: String) {
        _uiState.update { it.copy(editableName = newName) }
    }

    fun onAvatarUrlChanged(newUrl: String) {
        _uiState.update { it.copy(editableAvatarUrl = newUrl) }
    }

    fun onRoleSelected(newRole: Role) {
        _uiState.update { it.copy(selectedRole = newRole) }
    }

    /**
     * Turning editing on reloads editableName from currentName, which drops any unsaved typing.
     * Turning it off keeps editableName as it is.
     */
    fun toggleNameEditing() {
        _uiState.update { currentState ->
            val newIsEditing = !currentState.isEditingName
            currentState.copy(
                isEditingName = newIsEditing,
                // When starting to edit, set editableName from currentName
                editableName = if (newIsEditing) currentState.currentName else currentState.editableName
            )
        }
    }


    fun openEnrollCourseDialog() {
        // Example: courses A, B and C with an enrollment in B give the set {B}, so the dialog
        // offers A and C. The ids come from userEnrollments, which holds only enrollments whose
        // course is in allAvailableCourses.
        val currentEnrolledCourseIds = _uiState.value.userEnrollments.map { it.enrollment.courseId }.toSet()
        val coursesToShow = allAvailableCourses.filterNot { it.id in currentEnrolledCourseIds }
        _uiState.update {
            it.copy(
                showEnrollCourseDialog = true,
                availableCoursesForEnrollment = coursesToShow // Update available courses for dialog
            )
        }
    }

    fun closeEnrollCourseDialog() {
        _uiState.update { it.copy(showEnrollCourseDialog = false) }
    }

    fun enrollUserInCourse(courseId: String, plan: String) {
        val userId = _uiState.value.userId
        // With a blank user or course id the call does nothing: no indicator and no message.
        if (userId.isNotBlank() && courseId.isNotBlank()) {
            log.i { "Attempting to enroll user $userId in course $courseId with plan '$plan'" }
            _uiState.update { it.copy(isEnrollingInCourse = true) } // Start enrolling indicator
            screenModelScope.launch {
                val result = adminRepository.addEnrollment(
                    userId = userId,
                    courseId = courseId
                )
                result.fold(
                    onSuccess = {
                        log.i { "Enrollment successful." }
                        snackbarManager.sendMessage("User enrolled successfully.")
                        fetchUserEnrollments() // Refresh enrollments list
                    },
                    onFailure = { throwable ->
                        log.e(throwable) { "Failed to enroll user $userId in course $courseId" }
                        snackbarManager.sendMessage("Enrollment failed: ${throwable.message}")
                    }
                )
                // Runs after both success and failure, so a failed enrollment also closes the
                // dialog.
                _uiState.update { it.copy(showEnrollCourseDialog = false, isEnrollingInCourse = false) } // Stop enrolling indicator, close dialog
            }
        }
    }

    fun startNameEditing() {
        _uiState.update {
            it.copy(
                isEditingName = true,
                editableName = it.currentName // Pre-fill editable name with current saved name
            )
        }
    }

    /**
     * The name changes only in the state here. saveChanges reads editableName, which already holds
     * the same value.
     */
    fun saveNameInline() {
        _uiState.update {
            it.copy(
                isEditingName = false,
                currentName = it.editableName // Commit the edited name to currentName
            )
        }
        // Actual DB save will happen in saveChanges
    }


    fun saveChanges() {
        val currentState = _uiState.value
        if (currentState.userId.isBlank()) {
            log.e { "User ID is blank, cannot save changes." }
            _uiState.update { it.copy(updateError = "User ID missing.") }
            return
        }

        // Use currentState.editableName as the source of truth if name was edited inline
        val nameToSave = currentState.editableName
        val avatarToSave = currentState.editableAvatarUrl

        // Examples: baseline "Ann" and editable "Ann" give false. A null baseline with a null
        // editable name gives false. A null baseline with "" gives true, because null differs from
        // "".
        val nameChanged = initialProfileData?.name != nameToSave || (initialProfileData?.name == null && !nameToSave.isNullOrBlank())
        // With no profile the baseline role is null, and selectedRole defaults to STUDENT, so
        // roleChanged is true for such a user.
        val roleChanged = initialProfileData?.role != currentState.selectedRole
        // A null baseline avatar counts as "", so a null baseline with an empty field gives no
        // change.
        val avatarChanged = (initialProfileData?.avatarUrl ?: "") != avatarToSave || (initialProfileData?.avatarUrl == null && avatarToSave.isNotBlank())


        if (nameChanged || roleChanged || avatarChanged) {
            // A changed name that is null or empty, or an avatar changed to empty, goes into the
            // payload as null, the same as a field that did not change.
            val payload = ProfileUpdatePayload(
                name = if (nameChanged && !nameToSave.isNullOrEmpty()) nameToSave else null,
                role = if (roleChanged) currentState.selectedRole else null,
                avatarUrl = if (avatarChanged && avatarToSave.isNotEmpty()) avatarToSave else null
            )
            // Inside this branch at least one flag is true, so an all-null payload produced by
            // clearing fields is only logged and then sent.
            if (payload.name == null && payload.role == null && payload.avatarUrl == null && (nameChanged || roleChanged || avatarChanged)) {
                log.i { "Payload is empty, but changes were made (fields cleared)." }
            } else if (payload.name == null && payload.role == null && payload.avatarUrl == null) {
                log.i { "Payload is empty and no effective changes made. Dismissing." }
                _uiState.update { it.copy(shouldDismiss = true) }
                return
            }

            log.i { "Attempting to save changes for user ${currentState.userId} with payload: $payload" }
            // Sets the busy flag and clears any earlier error before the request starts.
            _uiState.update { it.copy(isUpdating = true, updateError = null) }
            screenModelScope.launch {
                // Sends the values captured in currentState when saveChanges was called. Edits
                // made while the request runs are not included.
                adminRepository.updateUserProfile(
                    userId = currentState.userId,
                    updatePayload = payload
                ).fold(
                    onSuccess = {
                        log.i { "User profile updated successfully for ${currentState.userId}" }
                        snackbarManager.sendMessage("User profile updated.")
                        _uiState.update {
                            // shouldDismiss stays true until resetDismissSignal is called.
                            it.copy(
                                isUpdating = false,
                                shouldDismiss = true
                            )
                        }
                    },
                    onFailure = { throwable ->
                        log.e(throwable) { "Failed to update user profile for ${currentState.userId}" }
                        val message = "Update failed: ${throwable.message}"
                        _uiState.update { it.copy(isUpdating = false, updateError = message) }
                        snackbarManager.sendMessage(message)
                    }
                )
            }
        } else {
            log.i { "No changes detected to save." }
            // The message is sent in a coroutine while shouldDismiss is set at once, without
            // waiting for the snackbar.
            screenModelScope.launch {
                snackbarManager.sendMessage("No changes to save.")
            }
            // The dialog is told to close even when nothing was sent.
            _uiState.update { it.copy(shouldDismiss = true) } // Dismiss if no changes
        }
    }

    /**
     * Replaces the enrollment rows and the dialog's course list from one repository call.
     * isLoadingEnrollments covers the whole call.
     */
    private fun fetchUserEnrollments() {
        val userId = _uiState.value.userId
        if (userId.isBlank()) return
        _uiState.update { it.copy(isLoadingEnrollments = true) }
        screenModelScope.launch {
            adminRepository.getUserEnrollments(userId)
                .onSuccess { enrollmentsList ->
                    log.i { "Fetched ${enrollmentsList.size} enrollments for user $userId" }
                    val displayedEnrollments = mapEnrollmentsToDisplay(enrollmentsList, allAvailableCourses)
                    // Filters against the raw enrollment list, so courses are also removed for
                    // enrollments that produced no display row.
                    val coursesForDialog = allAvailableCourses.filterNot { course ->
                        enrollmentsList.any { enrollment -> enrollment.courseId == course.id }
                    }
                    _uiState.update {
                        it.copy(
                            userEnrollments = displayedEnrollments,
                            isLoadingEnrollments = false,
                            availableCoursesForEnrollment = coursesForDialog
                        )
                    }
                }
                .onFailure {
                    log.e(it) { "Failed to fetch user enrollments for $userId" }
                    // On failure the earlier userEnrollments and course list stay as they were.
                    // Only the loading flag is cleared.
                    _uiState.update { it.copy(isLoadingEnrollments = false) }
                    snackbarManager.sendMessage("Error fetching enrollments.")
                }
        }
    }

    /**
     * Enrollments whose course id is not in allCourses are dropped. When two courses share an id,
     * associateBy keeps the last one.
     */
    private fun mapEnrollmentsToDisplay(enrollments: List<Enrollment>, allCourses: List<Course>): List<UserEnrollmentDisplay> {
        val courseMap = allCourses.associateBy { it.id }
        return enrollments.mapNotNull { enrollment ->
            courseMap[enrollment.courseId]?.let { course ->
                UserEnrollmentDisplay(enrollment, course.courseName)
            }
        }
    }

    /**
     * Call this after acting on shouldDismiss so a later dismissal is seen as a new change.
     */
    fun resetDismissSignal() {
        _uiState.update { it.copy(shouldDismiss = false) }
    }
}
