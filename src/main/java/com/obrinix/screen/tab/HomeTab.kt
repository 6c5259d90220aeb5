/*
 * The home tab shows a greeting, today's practice count against a fixed goal, the current streak,
 * a seven-day activity graph, an optional update card and a feedback card. HomeTabContent reads
 * two flows from a screen-scoped HomeViewModel: userState for the name and uiState for everything
 * else. Actions go back to that model: fetchAllHomeData on first composition, on pull-to-refresh
 * and before switching to the practice tab, plus the open, edit, submit and close calls of the
 * feedback sheet. The two stat cards are stateless and show shimmer boxes while uiState.isLoading
 * is true.
 */
package com.obrinix.screen.tab

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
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
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.EmojiObjects
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MaterialTheme.colorScheme
import androidx.compose.material3.MaterialTheme.typography
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import com.diamondedge.logging.logging
import com.obrinix.LocalSnackbarHostState
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.hometab_feedback_sent
import com.obrinix.composeapp.generated.resources.hometab_feedback_thank_you_for_helping_us_improve
import com.obrinix.composeapp.generated.resources.hometab_hello
import com.obrinix.composeapp.generated.resources.hometab_submit_feedback
import com.obrinix.composeapp.generated.resources.hometab_we_want_to_hear_your_opinion
import com.obrinix.composeapp.generated.resources.streak_days
import com.obrinix.composeapp.generated.resources.tabnav_practice
import com.obrinix.dialog.FeedbackBottomSheet
import com.obrinix.screen.SettingsScreen
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.SevenDayActivityGraph
import com.obrinix.ui.shimmerEffect
import com.obrinix.ui.theme.Padding
import com.obrinix.ui.theme.successContainerColor
import com.obrinix.util.UrlOpener
import com.obrinix.viewmodel.HomeViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.tab.Tab
import java.io.Serializable
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * A single shared tab instance with index 2; AdminTab here uses 4.
 */
object HomeTab : Tab, Serializable {
    override val index: UInt = 2u

    @Composable
    override fun Content() {
        HomeTabContent()
    }
}

/**
 * The denominator of the practice card. For example, 5 answered shows "5/20" and fills a quarter
 * of the card, while 20 or more fills it fully.
 */
private const val DAILY_PRACTICE_GOAL = 20

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeTabContent() {
    val log = logging("HomeTabContent")
    val model = koinScreenModel<HomeViewModel>()
    val userState by model.userState.collectAsState()
    val uiState by model.uiState.collectAsState()
    val navigator = LocalNavigator.current
    val snackbarHostState = LocalSnackbarHostState.current
    val coroutineScope = rememberCoroutineScope()
    // The injected UrlOpener is handed to the update snackbar, which opens a link only when its
    // action is tapped.
    val opener = koinInject<UrlOpener>()

    // skipPartiallyExpanded makes the feedback sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The view model holds the sheet's visibility and text. This code only mirrors
    // isFeedbackSheetOpen and forwards edits, submit and dismiss through method references.
    if (uiState.isFeedbackSheetOpen) {
        FeedbackBottomSheet(
            sheetState = sheetState,
            feedbackText = uiState.feedbackText,
            onTextChange = model::onFeedbackTextChanged,
            onSubmit = model::submitFeedback,
            onDismiss = model::closeFeedbackSheet,
        )
    }
    // Keyed on Unit, so the fetch runs once when this content enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        model.fetchAllHomeData()
    }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Default.EmojiObjects,
                            contentDescription = "Light Bulb",
                        )
                        Spacer(Modifier.width(Padding.small))
                        Text(
                            text = stringResource(Res.string.tabnav_practice),
                        )
                    }
                },
                actions = {
                    IconButton(
                        onClick = {
                            navigator?.parent?.push(SettingsScreen)
                        },
                    ) {
                        Icon(Icons.Default.Settings, null)
                    }
                },
            )
        },
    ) { paddingValues ->
        PullToRefreshBox(
            isRefreshing = uiState.isRefreshing,
            onRefresh = {
                log.e { "onRefresh triggered" }
                model.fetchAllHomeData()
            },
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            ConstrainedWidthContainer {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(Padding.medium),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(Padding.medium, Alignment.Top),
                ) {
                    // FlowRow lets the name wrap onto the next line when it does not fit beside
                    // the greeting.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // The trailing space separates the greeting from the name when both share
                        // a line.
                        Text(
                            text = "${stringResource(Res.string.hometab_hello)} ",
                            style = MaterialTheme.typography.displayMedium,
                        )
                        // The name appears once the profile has one. Only the text before the
                        // first space is shown, so a two-word name shows its first word.
                        AnimatedVisibility(visible = userState.profile?.name != null) {
                            val firstName = userState.profile?.name?.split(" ")?.first() ?: ""
                            Text(
                                text = firstName,
                                style = MaterialTheme.typography.displayMedium,
                            )
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Padding.medium),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Tapping starts a data refresh in a coroutine and immediately replaces
                        // the current tab with PracticeTab, without waiting for the fetch to
                        // finish.
                        PracticeStatCard(
                            modifier = Modifier.weight(1f),
                            questionsAnswered = uiState.questionsAnsweredToday,
                            dailyGoal = DAILY_PRACTICE_GOAL,
                            isLoading = uiState.isLoading,
                            onClick = {
                                coroutineScope.launch {
                                    model.fetchAllHomeData()
                                }
                                navigator?.replace(PracticeTab)
                            },
                        )

                        StreakStatCard(
                            modifier = Modifier.weight(1f),
                            streak = uiState.currentStreak,
                            isLoading = uiState.isLoading,
                            onClick = {},
                        )
                    }
                    Spacer(
                        Modifier
                            .height(Padding.medium)
                            .padding(Padding.extraLarge),
                    )
                    Column(
                        modifier = Modifier,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        SevenDayActivityGraph(activityData = uiState.activityData)
                    }
                    // Visible only while isUpdateAvailable is true. The snackbar is launched in a
                    // coroutine because it suspends until it closes.
                    AnimatedVisibility(visible = uiState.isUpdateAvailable) {
                        UpdateAvailableCard(
                            onClick = {
                                coroutineScope.launch {
                                    showDownloadSnackbar(snackbarHostState, opener)
                                }
                            },
                        )
                    }
                    // The container switches to successContainerColor once feedback is sent; the
                    // content colour stays onPrimaryContainer in both states.
                    val feedbackCardColors = if (uiState.isFeedbackSent) {
                        CardDefaults.cardColors(
                            containerColor = successContainerColor(),
                            contentColor = colorScheme.onPrimaryContainer,
                        )
                    } else {
                        CardDefaults.cardColors(
                            containerColor = colorScheme.primaryContainer,
                            contentColor = colorScheme.onPrimaryContainer,
                        )
                    }
                    // clip is applied before clickable so the press ripple stays inside the card's
                    // rounded shape. The card stays clickable after sending, so the sheet can be
                    // opened again.
                    Card(
                        modifier = Modifier
                            .clip(CardDefaults.shape)
                            .fillMaxWidth()
                            .clickable {
                                model.openFeedbackSheet()
                            },
                        colors = feedbackCardColors,
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(Padding.medium),
                            horizontalArrangement = Arrangement.spacedBy(Padding.medium),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                imageVector = if (uiState.isFeedbackSent) Icons.Default.Check else Icons.Default.RateReview,
                                contentDescription = "Submit feedback",
                            )
                            Column(
                                modifier = Modifier,
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // The two lines swap order: after sending, the headline comes
                                // first, while before sending, the small prompt sits above the
                                // headline.
                                if (uiState.isFeedbackSent) {
                                    Text(
                                        text = stringResource(Res.string.hometab_feedback_sent),
                                        style = typography.headlineSmall,
                                    )
                                    Text(
                                        text = stringResource(Res.string.hometab_feedback_thank_you_for_helping_us_improve),
                                        style = typography.bodySmall,
                                    )
                                } else {
                                    Text(
                                        text = stringResource(Res.string.hometab_we_want_to_hear_your_opinion),
                                        style = typography.bodySmall,
                                    )
                                    Text(
                                        text = stringResource(Res.string.hometab_submit_feedback),
                                        style = typography.headlineSmall,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun PracticeStatCard(
    modifier: Modifier = Modifier,
    questionsAnswered: Int?,
    dailyGoal: Int,
    isLoading: Boolean,
    onClick: () -> Unit,
) {
    // clip comes before clickable so the ripple follows the card's rounded shape.
    val clippedModifier = modifier
        .clip(CardDefaults.shape)
    Card(
        modifier = clippedModifier.clickable { onClick() },
    ) {
        // The ratio is clamped to 0..1 and animated over 750 ms, with null counted as 0. For
        // example, 5 of 20 gives 0.25, and 30 of 20 is clamped to 1.
        val animatedProgress by animateFloatAsState(
            targetValue = ((questionsAnswered ?: 0).toFloat() / dailyGoal).coerceIn(0f, 1f),
            animationSpec = tween(750),
            label = "ProgressAnimation",
        )
        // Read here because colorScheme is a composable getter and cannot be called inside the
        // drawBehind lambda.
        val primaryContainer = colorScheme.primaryContainer
        Column(
            modifier = Modifier
                .fillMaxWidth()
                // Fills the card background proportionally to today's progress
                .drawBehind {
                    // Draws a full-height rectangle whose width is animatedProgress times the card
                    // width, starting from the left, behind the padded content.
                    drawRect(
                        color = primaryContainer,
                        size = size.copy(width = size.width * animatedProgress),
                    )
                }
                .padding(Padding.medium),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    Icons.Default.EmojiObjects,
                    contentDescription = "Light Bulb",
                )
                Spacer(Modifier.width(Padding.small))
                Text(text = stringResource(Res.string.tabnav_practice))
            }
            // While loading, a shimmering 80 by 24 dp box takes the place of the count text.
            if (isLoading) {
                Box(
                    modifier = Modifier
                        .size(width = 80.dp, height = 24.dp)
                        .padding(top = 4.dp)
                        .shimmerEffect(),
                )
            } else {
                Text(
                    text = "${questionsAnswered ?: 0}/$dailyGoal",
                    style = typography.headlineMedium,
                )
            }
        }
    }
}

@Composable
private fun StreakStatCard(
    modifier: Modifier = Modifier,
    streak: Int?,
    isLoading: Boolean,
    onClick: () -> Unit,
) {
    // The container colour animates over 750 ms, between primaryContainer for a streak above 0 and
    // surfaceContainerHigh for 0 or null.
    val containerColorAnimation = animateColorAsState(
        targetValue = if ((streak ?: 0) > 0) {
            colorScheme.primaryContainer
        } else {
            colorScheme.surfaceContainerHigh
        },
        animationSpec = tween(750),
        label = "StreakColorAnimation",
    ).value
    Card(
        modifier = modifier
            .clickable { onClick() },
        colors = CardDefaults.cardColors(
            containerColor = containerColorAnimation,
        ),
    ) {
        Column(
            modifier = Modifier.padding(Padding.medium),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    Icons.Default.LocalFireDepartment,
                    contentDescription = "Streak",
                )
                Spacer(Modifier.width(Padding.small))
                Text(text = "Streak")
            }
            if (isLoading) {
                Box(
                    modifier = Modifier
                        .size(width = 80.dp, height = 24.dp)
                        .padding(top = 4.dp)
                        .shimmerEffect(),
                )
            } else {
                // The count is passed twice, once to pick the plural form and once as the format
                // argument; null shows as 0.
                Text(
                    text = pluralStringResource(
                        Res.plurals.streak_days,
                        streak ?: 0,
                        streak ?: 0,
                    ),
                    style = typography.headlineMedium,
                )
            }
        }
    }
}

@Composable
private fun UpdateAvailableCard(
    onClick: () -> Unit,
) {
    OutlinedCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        colors = CardDefaults.outlinedCardColors(
            containerColor = colorScheme.secondaryContainer,
        ),
    ) {
        Text("Update available")
    }
}
