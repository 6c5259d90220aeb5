package com.obrinix.viewmodel

import com.diamondedge.logging.KmLog
import com.diamondedge.logging.logging
import com.obrinix.model.CourseWithSchools
import com.obrinix.ui.SnackbarManager
import com.obrinix.util.Language
import com.obrinix.util.LanguageRepository
import com.russhwolf.settings.Settings
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.status.SessionStatus
import io.github.jan.supabase.exceptions.HttpRequestException
import io.github.jan.supabase.postgrest.exception.PostgrestRestException
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the Launchpad screen.
 * Its responsibilities are:
 * 1. Fetching the list of available courses for display.
 * 2. Tracking which course the user has selected (a piece of transient UI state).
 * 3. Saving this selection to local settings for the onboarding flow.
 */
class LaunchpadViewModel(
    internal val supabaseClient: SupabaseClient,
    private val snackbarManager: SnackbarManager,
    private val languageRepository: LanguageRepository,
    private val settings: Settings
) : ScreenModel {

    val log: KmLog = logging("CourseSelectionViewModel")

    private val _uiState = MutableStateFlow(LaunchpadUiState())
    val uiState: StateFlow<LaunchpadUiState> = _uiState.asStateFlow()

    init {
        // Fetch the list of available courses when the screen loads.
        fetchCourses()
        screenModelScope.launch {
            // The sequence runs only if the state still starts at Phase1_Welcome, so
            // Phase3_Courses is reached about 1000 ms after init.
            if (
                _uiState.value.animationState == LaunchpadState.Phase1_Welcome
            ) {
                delay(500) // Wait for Phase 1
                _uiState.update { it.copy(animationState = LaunchpadState.Phase2_Title) }
                delay(500) // Wait for Phase 2
                _uiState.update { it.copy(animationState = LaunchpadState.Phase3_Courses) }
            }
        }

        // Observe the session status to always know if the user is logged in.
        screenModelScope.launch {
            try {
                // This collection lasts as long as screenModelScope. isAuthenticated is true only
                // for SessionStatus.Authenticated and false for every other status.
                screenModelScope.launch {
                    supabaseClient.auth.sessionStatus.collect { status ->
                        _uiState.update { it.copy(isAuthenticated = status is SessionStatus.Authenticated) }
                    }
                }
            } catch (e: Exception) {
                log.e(e) { "Unknown exception in LaunchpadViewModel’s init block" }
            }
        }
    }

    private fun fetchCourses() {
        // isLoading is set before the coroutine starts, so the loading state is visible at once.
        _uiState.update { it.copy(isLoading = true) }
        screenModelScope.launch {
            try {
                // Fetch the courses together with their nested schools list
                val fetchedCourses = supabaseClient.postgrest.rpc("get_public_courses_with_schools").decodeList<CourseWithSchools>()
                // A successful fetch clears loadingError, so a retry after a failure returns the
                // screen to normal.
                _uiState.update { it.copy(isLoading = false, coursesWithSchools = fetchedCourses, loadingError = false) }
            } catch (error: HttpRequestException) {
                _uiState.update { it.copy(isLoading = false, loadingError = true) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, loadingError = true) }
                snackbarManager.sendMessage("Failed to load courses: $e")
            }
        }
    }

    /**
     * On failure, copy() leaves the courses from an earlier successful fetch in place.
     */
    fun retryFetchCourses() {
        fetchCourses()
    }

    /**
     * Updates the UI state with the course selected by the user.
     * @param courseId The ID of the selected course.
     */
    fun selectCourse(courseId: String) {
        // Any string is accepted, and nothing is written to settings here; saveCourseForEnrollment
        // does that.
        _uiState.update { it.copy(selectedCourseId = courseId) }
    }

    /**
     * The duplicate-enrollment case is found by matching the message text for the enrollments_pkey
     * constraint.
     */
    private fun categorizeErrorMessage(e: Exception): String {
        return when (e) {
            // Check for specific PostgREST exceptions
            is PostgrestRestException -> {
                when {
                    // Check for the unique constraint error on enrollments
                    e.message?.contains("duplicate key value violates unique constraint \"enrollments_pkey\"") == true -> {
                        "You are already enrolled in this course."
                    }
                    e.code == "23503" -> { // PostgreSQL's foreign key violation code
                        "An unexpected error occurred. Please try again."
                    }
                    else -> {
                        "An unknown database error occurred."
                    }
                }
            }
            // For any other unexpected error
            else -> e.message ?: "An unknown error occurred."
        }
    }

    /**
     * Changes the application's UI language.
     * @param languageCode The code of the language to switch to.
     */
    fun changeLanguage(languageCode: String) {
        val language = Language.fromCode(languageCode)
        languageRepository.setAndApplyLanguage(language)
    }


    /**
     * Saves the selected IDs to local storage for use by the onboarding flow.
     */
    internal fun saveCourseForEnrollment(courseId: String, schoolId: String?) {
        // These keys must match the ones the onboarding flow reads. A null schoolId skips the
        // write, so any school id stored earlier stays.
        settings.putString("onboarding_selected_course_id", courseId)
        if (schoolId != null) {
            settings.putString("onboarding_selected_school_id", schoolId)
        }
    }

}
