/*
 * Drives the home screen's data: on creation it loads today's stats and a seven-day activity chart
 * from Supabase RPCs, checks a versions table for a newer build, and copies a school saved during
 * onboarding into the user's favorites. Every result goes into one HomeUiState flow through update
 * with copy, so the coroutines running at the same time each change only their own fields.
 * Feedback text and sheet visibility live in the same state, and submitFeedback reads the text at
 * insert time. Failed requests are logged and leave earlier values in place.
 */
package com.obrinix.viewmodel

import com.diamondedge.logging.logging
import com.obrinix.currentPlatform
import com.obrinix.platform
import com.obrinix.model.UserState
import com.obrinix.ui.ActivityData
import com.obrinix.ui.SnackbarManager
import com.obrinix.util.AppInfoProvider
import com.obrinix.util.VERSION_CONSTANT
import com.russhwolf.settings.Settings
import io.github.hristogochev.vortex.model.ScreenModel
import io.github.hristogochev.vortex.model.screenModelScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class HomeViewModel(
    val userState: StateFlow<UserState>,
    private val supabaseClient: SupabaseClient,
    private val snackbarManager: SnackbarManager,
    private val appInfoProvider: AppInfoProvider,
    private val settings: Settings
) : ScreenModel {

    private val log = logging("HomeViewModel")

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * These three start independent coroutines, and none waits for another, so the update check or
     * the school copy may finish before the home data.
     */
    init {
        fetchAllHomeData()
        checkForAppUpdate()
        checkForFavoriteSchools()
    }

    /**
     * Each call starts a fresh coroutine, so calling it again while a load is running runs both
     * loads and both reset the flags.
     */
    fun fetchAllHomeData() {
        screenModelScope.launch {
            // No stats yet means a first load; otherwise this is a refresh.
            if (_uiState.value.questionsAnsweredToday == null) {
                _uiState.update { it.copy(isLoading = true) }
            } else {
                _uiState.update { it.copy(isRefreshing = true) }
            }

            // Launch both fetches concurrently.
            val activityJob = launch { fetchActivityData() }
            val statsJob = launch { fetchHomeStats() }

            // Await both.
            activityJob.join()
            statsJob.join()

            // Reset both flags.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    isRefreshing = false
                )
            }
        }
    }


    /**
     * The device time zone ID is sent so the server decides which local day counts as today. On
     * failure questionsAnsweredToday can stay null, so the next fetchAllHomeData call again sets
     * isLoading rather than isRefreshing.
     */
    internal suspend fun fetchHomeStats() {
        try {
            val timeZone = TimeZone.currentSystemDefault()

            val homeStats = supabaseClient.postgrest.rpc(
                "get_home_stats",
                parameters = buildJsonObject {
                    put(
                        "p_timezone",
                        JsonPrimitive(timeZone.id)
                    )
                }).decodeAs<HomeStats>()

            _uiState.update { currentState ->

                currentState.copy(
                    questionsAnsweredToday = homeStats.questions_answered_today,
                    currentStreak = homeStats.current_streak
                )
            }
        } catch (e: Exception) {
            log.e(e) { "Failed to fetch home stats." }
        }
    }

    private suspend fun fetchActivityData() {
        try {
            val timeZone = TimeZone.currentSystemDefault()

            val fetchedData = supabaseClient.postgrest.rpc(
                "get_daily_activity_last_7_days",
                parameters = buildJsonObject {
                    put(
                        "p_timezone", JsonPrimitive(timeZone.id)
                    )
                }).decodeList<DailyActivity>()

            // The same time zone is passed on so the local dates built here match the dates the
            // server grouped by.
            val weeklyActivity = processActivityData(fetchedData, timeZone)

            _uiState.update { it.copy(activityData = weeklyActivity) }
        } catch (e: Exception) {
            log.e(e) { "Failed to fetch activity data." }
        }
    }

    /**
     * Always returns seven entries, oldest first, and days with no row get 0. For example, if
     * today is a Wednesday, daysAgo 6 is the previous Thursday and gets the label "TH", because
     * the enum name is already upper case. daysAgo 0 is today and gets "WE".
     */
    private fun processActivityData(
        fetchedData: List<DailyActivity>, timeZone: TimeZone
    ): List<ActivityData> {
        val today = Clock.System.now().toLocalDateTime(timeZone).date
        // Keys must match LocalDate.toString, the ISO year-month-day form, or every day falls back
        // to 0. If two rows share a date, the later one wins.
        val fetchedMap = fetchedData.associateBy({ it.activity_date }, { it.questions_answered })

        return (6 downTo 0).map { daysAgo ->
            val date = today.minus(daysAgo, DateTimeUnit.DAY)
            ActivityData(
                value = fetchedMap[date.toString()] ?: 0,
                dayLabel = date.dayOfWeek.name.take(2).replaceFirstChar { it.titlecase() },
            )
        }
    }

    fun onFeedbackTextChanged(newText: String) {
        _uiState.update { it.copy(feedbackText = newText) }
    }

    fun openFeedbackSheet() {
        _uiState.update { it.copy(isFeedbackSheetOpen = true) }
    }

    fun closeFeedbackSheet() {
        _uiState.update { it.copy(isFeedbackSheetOpen = false, feedbackText = "") }
    }

    fun submitFeedback() {
        // The length includes spaces, so ten spaces pass this check. Short text only shows a
        // snackbar and starts no request.
        if (_uiState.value.feedbackText.length < 10) {
            screenModelScope.launch {
                snackbarManager.sendMessage("Please provide a bit more detail!")
            }
            return
        }

        screenModelScope.launch {
            try {
                // The user ID is null when nobody is signed in, and the row is still inserted with
                // that null.
                supabaseClient.from("feedback").insert(
                    mapOf(
                        "content" to _uiState.value.feedbackText,
                        "user_id" to supabaseClient.auth.currentUserOrNull()?.id,
                        "version" to "$VERSION_CONSTANT - ${platform.name}"
                    )
                )
                snackbarManager.sendMessage("Thank you! Your feedback has been sent.")
                _uiState.update { it.copy(isFeedbackSent = true) }
                // Hides the sheet and clears the text only after the insert succeeds.
                // isFeedbackSent stays true.
                closeFeedbackSheet()
            } catch (e: Exception) {
                log.e(e) { "Failed to submit feedback." }
                snackbarManager.sendMessage("Couldn't send feedback. Please try again.")
            }
        }
    }

    private fun checkForAppUpdate() {
        screenModelScope.launch {
            try {
                // Only the first row for this platform is used. If there are no rows, first
                // throws, the catch logs it, and isUpdateAvailable stays false.
                val latestVersion = supabaseClient.from("app_versions")
                    .select { filter { eq("platform", currentPlatform.name.lowercase()) } }
                    .decodeList<LatestVersion>()
                    .first()

                val userVersionCode = appInfoProvider.appVersionCode
                // The flag is only ever set to true here, never reset within this model.
                if (latestVersion.latest_version_code > userVersionCode) {
                    _uiState.update { it.copy(isUpdateAvailable = true) }
                }
            } catch (e: Exception) {
                log.e(e) { "Failed to check for app update." }
            }
        }
    }

    private fun checkForFavoriteSchools() {
        screenModelScope.launch {
            // Check for a school picked during onboarding
            val selectedSchoolId =
                settings.getStringOrNull("onboarding_selected_school_id") ?: return@launch

            try {
                // A signed-out user keeps the key, so a later launch can retry once a session
                // exists.
                val userId = supabaseClient.auth.currentUserOrNull()?.id ?: run {
                    log.e { "checkForFavoriteSchools: User is not authenticated. Cannot migrate favorite school." }
                    return@launch
                }

                supabaseClient.from("user_favorite_schools").insert(
                    FavoriteSchoolInsertDTO(
                        user_id = userId, school_id = selectedSchoolId, notifications_enabled = true
                    )
                )

                settings.remove("onboarding_selected_school_id")
                log.d {
                    "Successfully migrated favorite school $selectedSchoolId to database."
                }

            } catch (e: Exception) {
                // Except for a duplicate entry, the local key is kept so the
                // migration can run again later.
                e.message?.let {
                    // A duplicate is detected only by this text in the exception message. Any
                    // other wording falls through to the error log and keeps the key.
                    if (it.contains("duplicate key")) {
                        log.w { "Favorite school already in DB. Removing settings key." }
                        settings.remove("onboarding_selected_school_id")
                        return@launch
                    }
                }
                log.e(e) { "Couldn't save user's selected school from the Onboarding flow" }

            }
        }
    }
}
