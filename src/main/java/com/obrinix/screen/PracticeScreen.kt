/*
 * Renders the practice flow as a vertical pager of questions and auxiliary cards, driven by a
 * PracticeViewModel that Koin resolves with the optional question set id. PracticeScreen collects
 * the model's UI and user state flows and passes them to PracticeScreenContent. That function
 * shows either a first-load spinner or the pager, and draws a column of side action buttons and
 * the filter, report and upgrade dialogs on top. PracticePager maps each PagerItem to a card,
 * reports settled pages back to the model, and re-aligns to the model's index after filter or
 * item-count changes. It also scrolls the user back off any upsell page they land on. Item data,
 * dialog flags and filter selections live in the model's state; the composables hold only pager,
 * snackbar and layout state.
 */
package com.obrinix.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ManageSearch
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.HeartBroken
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.FilterAlt
import androidx.compose.material3.Button
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import com.obrinix.dialog.QuestionFilterDialog
import com.obrinix.dialog.ReportQuestionDialog
import com.obrinix.dialog.UpgradeToProDialog
import com.obrinix.model.CardType
import com.obrinix.model.PagerItem
import com.obrinix.model.Role
import com.obrinix.model.UserState
import com.obrinix.model.uistate.PracticeUiState
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.QuestionContent
import com.obrinix.ui.theme.Padding
import com.obrinix.viewmodel.PracticeViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.navigator.Navigator
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf

/**
 * A null questionSetId means the open-ended practice tab and a non-null one means a quiz over that
 * set; this decides isQuizMode and which navigator the edit button pushes on.
 */
data class PracticeScreen(val questionSetId: String?) : Screen, Serializable {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.current
        // questionSetId reaches the view model's constructor as a Koin parameter, so each set gets
        // a model built for it.
        val viewModel: PracticeViewModel =
            koinScreenModel { parametersOf(questionSetId) }
        // Both flows are collected as Compose state, so every emission recomposes the content
        // below with fresh values.
        val uiState by viewModel.uiState.collectAsState()
        val userState by viewModel.userState.collectAsState()

        Surface {
            PracticeScreenContent(
                model = viewModel,
                state = uiState,
                userState = userState,
                isQuizMode = questionSetId != null,
                navigator = navigator
            )
        }
    }
}

/**
 * Lays the screen out in a transparent Scaffold. The pager, or a first-load spinner, fills the
 * box; a right-edge column of action buttons floats over it; each dialog appears whenever its
 * matching state flag is set.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun PracticeScreenContent(
    model: PracticeViewModel,
    state: PracticeUiState,
    userState: UserState,
    isQuizMode: Boolean,
    navigator: Navigator?,
) {
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    // getOrNull keeps this null when the index is past the list, for example on the trailing
    // no-more-questions page or with an empty list, and that hides the per-question buttons.
    val currentPagerItem = state.pagerItems.getOrNull(state.currentPagerIndex)

    ConstrainedWidthContainer(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            containerColor = Color.Transparent,
            snackbarHost = { SnackbarHost(snackbarHostState) }
        ) { paddingValues ->
            Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.TopStart) {
                // The spinner appears only while the first load runs with nothing to page through.
                // Once any item exists, later loading shows inside the pager as LoadingItem pages
                // instead.
                if (state.isLoadingInitial && state.pagerItems.isEmpty()) {
                    CircularWavyProgressIndicator(modifier = Modifier.align(Alignment.Center))
                } else {
                    PracticePager(state, userState, model, navigator)
                }

                if (state.showUpgradeModal) {
                    UpgradeToProDialog(onDismissRequest = { model.dismissUpgradeModal() })
                }

                // Offset upward by five large paddings from the vertical centre, so the buttons
                // sit above the middle of the right edge rather than over the question's answers.
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(Padding.small)
                        .offset(y = -Padding.large * 5),
                    horizontalAlignment = Alignment.End
                ) {
                    // slideInHorizontally { it } starts the button a full width to its right, so
                    // it slides in from off the screen edge and leaves the same way.
                    AnimatedVisibility(
                        visible = state.showFilterButton,
                        enter = fadeIn() + slideInHorizontally { it },
                        exit = fadeOut() + slideOutHorizontally { it },
                    ) {
                        IconButton(
                            onClick = { model.openFilterDialog() },
                            content = {
                                Icon(Icons.Outlined.FilterAlt, "Filter questions")
                            },
                        )
                    }

                    // The as? cast gives null for every non-question page, which hides both the
                    // report and like buttons there.
                    val currentQuestionForActions = currentPagerItem as? PagerItem.QuestionItem

                    AnimatedVisibility(visible = currentQuestionForActions != null) {
                        IconButton(onClick = { model.openReportDialog() }) {
                            // The flag turns error-coloured once the current question item is
                            // marked reported.
                            Icon(
                                imageVector = Icons.Filled.Flag,
                                contentDescription = "Report",
                                tint = if (currentQuestionForActions?.isReported == true) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }

                    AnimatedVisibility(visible = currentQuestionForActions != null) {
                        // The id is read from the item captured for this composition; if no
                        // question is showing, the click does nothing.
                        IconButton(onClick = { currentQuestionForActions?.question?.id?.let { model.toggleLike(it) } }) {
                            val isLiked = currentQuestionForActions?.isLiked == true
                            Icon(
                                imageVector = if (isLiked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                                contentDescription = "Like",
                                tint = if (isLiked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }

                    // Editing is offered only on question pages, and only to users whose profile
                    // role is TEACHER or ADMIN; a null profile hides the button.
                    val shouldShowEditButton = currentPagerItem is PagerItem.QuestionItem &&
                            (userState.profile?.role == Role.TEACHER || userState.profile?.role == Role.ADMIN)
                    AnimatedVisibility(
                        visible = shouldShowEditButton,
                        enter = fadeIn() + slideInHorizontally { it },
                        exit = fadeOut() + slideOutHorizontally { it },
                    ) {
                        IconButton(
                            onClick = {
                                val questionItem = currentPagerItem as? PagerItem.QuestionItem
                                if (questionItem != null && navigator != null) {
                                    // Inside the Practice tab the edit screen is pushed on the parent
                                    // navigator; a quiz is already on the root navigator.
                                    (if (isQuizMode) navigator else navigator.parent)?.push(EditQuestionScreen(questionId = questionItem.question.id))
                                }
                            },
                            content = { Icon(Icons.Filled.Edit, "Edit question") },
                        )
                    }
                }

                // Selection state lives in the model: each toggle callback updates the temp topic
                // and collection sets, which flow back in as parameters on recomposition, and
                // applyFilter is called from the apply action.
                if (state.showFilterDialog) {
                    QuestionFilterDialog(
                        subjectsWithTopics = state.subjectsWithTopics,
                        tempSelectedTopics = state.tempSelectedTopics,
                        availableCollections = state.availableCollections,
                        tempSelectedCollections = state.tempSelectedCollections,
                        onDismiss = { model.dismissFilterDialog() },
                        onTopicToggle = model::toggleTopicInDialog,
                        onSubjectToggle = model::toggleSubjectInDialog,
                        onCollectionToggle = model::toggleCollectionInDialog,
                        onAllCollectionsToggle = model::toggleAllCollectionsInDialog,
                        onApply = model::applyFilter,
                    )
                }
            }

            // Submitting passes the chosen reason and the explanation text straight to the model.
            if (state.showReportDialog) {
                ReportQuestionDialog(
                    onDismiss = { model.dismissReportDialog() },
                    onSubmit = { reason, explanation -> model.submitReport(reason, explanation) }
                )
            }
        }
    }
}

/**
 * Drives a VerticalPager from the model's item list. When there is nothing to page it shows an
 * offline placeholder; otherwise it keeps the pager and the model's current index in sync in both
 * directions.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
private fun PracticePager(
    state: PracticeUiState,
    userState: UserState,
    model: PracticeViewModel,
    navigator: Navigator?,
) {
    val pagerItemCount = state.pagerItems.size
    val coroutineScope = rememberCoroutineScope()
    // One extra item-less page is appended when noMoreQuestionsForFilter is set; for example, 5
    // items with the flag give 6 pages, and page 5 renders NoMoreQuestionsCard.
    val pageCount = pagerItemCount + if (state.noMoreQuestionsForFilter) 1 else 0
    // The page count is read through a lambda, so a new count after recomposition is picked up
    // without recreating the pager state.
    val pagerState = rememberPagerState(pageCount = { pageCount })

    // Keyed on scroll in progress, so the check runs each time a drag or fling starts and stops.
    // Landing on an upsell page opens the upgrade modal and animates back one page, so that page
    // can be seen while swiping but cannot be stayed on.
    LaunchedEffect(pagerState.isScrollInProgress) {
        if (!pagerState.isScrollInProgress) {
            val currentItems = state.pagerItems
            // The size check skips the trailing end page, whose index lies past the item list.
            if (pagerState.currentPage < currentItems.size && currentItems[pagerState.currentPage] is PagerItem.UpsellItem) {
                model.triggerUpgradeModal()
                coroutineScope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage - 1)
                }
            }
        }
    }

    // Zero pages after loading means no items and no end card, which is presented as a
    // connectivity failure with a retry. The early return also skips the sync effects and the
    // pager below.
    if (pageCount == 0 && !state.isLoadingInitial) {
        Column(
            modifier = Modifier.padding(Padding.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(Padding.large))
            Spacer(Modifier.weight(1f))
            Icon(
                imageVector = Icons.Filled.CloudOff,
                contentDescription = "Offline",
                modifier = Modifier.size(48.dp),
            )
            Text(text = "No internet connection")

            Spacer(Modifier.weight(1f))
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = { model.retryToLoad() },
                content = { Text("Retry") },
            )
        }
        return
    }

    // Reports only the settled page, so the model's index follows the user after scrolling stops
    // rather than on every page passed mid-fling.
    LaunchedEffect(pagerState.settledPage) {
        model.onPageChanged(pagerState.settledPage)
    }

    // When the filter or the item count changes, jumps without animation to the model's index
    // clamped to the last item. For example, index 7 with 5 items scrolls to page 4, and with 0
    // items it scrolls to page 0.
    LaunchedEffect(state.filter, pagerItemCount) {
        val targetPage = state.currentPagerIndex.coerceAtMost(maxOf(0, pagerItemCount - 1))
        if (pagerState.currentPage != targetPage) {
            pagerState.scrollToPage(targetPage)
        }
    }

    // Keys come from each item's stableId, so a page keeps its composed state when items are
    // inserted or removed before it; the single item-less end page uses a fixed key. One extra
    // page is composed beyond the viewport on each side.
    VerticalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        key = { index -> state.pagerItems.getOrNull(index)?.stableId ?: "end_card" },
        beyondViewportPageCount = 1,
    ) { pageIndex ->
        val pagerItem = state.pagerItems.getOrNull(pageIndex)
        // pagerItem is null only for pages past the list, which in practice is the trailing end
        // page.
        when (pagerItem) {
            is PagerItem.QuestionItem -> {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.Transparent, tonalElevation = 1.dp) {
                    // The answer and check callbacks carry the page index, so the model addresses
                    // the item by its position in pagerItems.
                    QuestionContent(
                        question = pagerItem.question,
                        displayState = pagerItem.displayState,
                        onAnswerSelected = { index -> model.selectAnswer(pageIndex, index) },
                        onCheck = { model.checkAnswer(pageIndex) },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }

            is PagerItem.ReinforcementCardItem -> {
                when (pagerItem.type) {
                    CardType.QUIZ_COMPLETE -> {
                        // Back pops this screen off its navigator, leaving the set.
                        QuizCompleteCard(onBackToTopic = { navigator?.pop() })
                    }
                }
            }

            is PagerItem.LoadingItem -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularWavyProgressIndicator()
                }
            }
            is PagerItem.ErrorItem -> {
                // Retry hands this item's failedPlaceholderId to the model.
                ErrorCard(
                    message = pagerItem.message,
                    onRetry = { model.retryLoadForPlaceholder(pagerItem.failedPlaceholderId) }
                )
            }
            is PagerItem.UpsellItem -> {
                // Progress rises from 0 to 1 as this page scrolls into view, and it drives the
                // card's position and indicator.
                val progress = rememberLinearPagerProgress(pagerState, pageIndex)
                UpsellCard(progress)
            }
            null -> {
                Box(
                    modifier = Modifier.fillMaxSize().padding(Padding.medium),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null item with the flag off renders an empty box.
                    if (state.noMoreQuestionsForFilter) {
                        // The lambda is remembered per model, so the card receives the same
                        // instance across recompositions.
                        NoMoreQuestionsCard(
                            userState = userState,
                            onOpenFilterDialog = remember(model) {
                                {
                                    model.openFilterDialog()
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Keeps the upsell content pinned to the top while only part of the page has scrolled in, then
 * glides it down to the vertical centre as the swipe completes.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
private fun UpsellCard(progress: Float) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .padding(Padding.large),
        contentAlignment = Alignment.TopCenter
    ) {
        // Maximum height in pixels from the incoming constraints after the padding.
        val parentHeight = constraints.maxHeight
        // Measured content height in pixels, written by onSizeChanged after the first layout; it
        // stays 0 until then.
        var contentHeight by remember { mutableStateOf(0) }
        val density = LocalDensity.current

        val offsetPx = remember(progress, contentHeight) {
            // Before the first measurement the offset is 0, which leaves the content at the top.
            if (contentHeight == 0) return@remember 0f

            val ph = parentHeight.toFloat()
            val ch = contentHeight.toFloat()

            // 1. Initial centered position
            val centeredOffset = (parentHeight - contentHeight) / 2f

            // 2. Until the first (ch / ph) of the progress is reached, the card stays at the top.
            val constantScrollLimit = ch / ph

            // Worked case: with parentHeight 1000 and contentHeight 200 the limit is 0.2. At
            // progress 0.1 only 100 px is visible, which is under 200, so the offset stays 0. At
            // 0.6 the fraction is (0.6 − 0.2) / 0.8 = 0.5, giving half of the 400 px centred
            // offset, which is 200 px.
            if (parentHeight * progress < ch) {
                0f
            } else if (constantScrollLimit >= 1f) { // Card is taller than parent
                0f // Stay at top during entire scroll
            } else {
                // 3. Centering phase: translate to centeredOffset while the progress goes from limit to 1.0,
                // so the card is centered when progress is 1.0.
                lerp(
                    start = 0f,
                    stop = centeredOffset,
                    fraction = (progress - constantScrollLimit) / (1f - constantScrollLimit)
                )
            }
        }

        // The pixel offset is converted to dp with the local density. onSizeChanged feeds the
        // measured height back, which triggers a recomposition with a real offset.
        Column(
            modifier = Modifier
                .offset(y = with(density) { offsetPx.toDp() })
                .onSizeChanged { contentHeight = it.height },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Doubling the progress makes the indicator reach 1 when the page is half scrolled in.
            CircularWavyProgressIndicator(
                progress = { progress * 2 },
            )
            Spacer(modifier = Modifier.height(Padding.medium))
            Text(
                text = "Upgrade to Pro to Skip Questions",
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLargeEmphasized,
            )
        }
    }
}

/**
 * Returns how far `page` has scrolled into view, from 0 to 1. With the previous page current and a
 * positive offset, the offset itself is the progress; with this page current and a negative
 * offset, it is 1 + offset. For example, page − 1 at 0.3 gives 0.3, page at −0.3 gives 0.7, page
 * at 0 or above gives 1, and any other page gives 0.
 */
@Composable
private fun rememberLinearPagerProgress(
    pagerState: PagerState,
    page: Int,
): Float {
    // Read so that page count changes also trigger recomposition
    pagerState.pageCount
    // 1. Trigger updates when these values change
    val currentPage = pagerState.currentPage
    val offsetFraction = pagerState.currentPageOffsetFraction
    // Keyed on the two reads above, so the branch is re-evaluated on every scroll frame.
    val progress = remember(currentPage, offsetFraction) {
        when {
            currentPage == page - 1 && offsetFraction > 0 -> offsetFraction
            currentPage == page && offsetFraction < 0 -> offsetFraction + 1f
            currentPage == page -> 1f
            else -> 0f
        }
    }
    // The branches stay within 0..1 for fractions between −1 and 1; the clamp bounds anything
    // outside that.
    return progress.coerceIn(0f, 1f)
}

/**
 * End-of-set card. The two weighted spacers split the free space, so the icon and title sit in the
 * upper middle while the button and swipe hint rest at the bottom.
 */
@Composable
private fun QuizCompleteCard(onBackToTopic: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(Padding.large),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.weight(1f))
            Icon(
                imageVector = Icons.Filled.DoneAll,
                contentDescription = "Not enrolled",
                modifier = Modifier.size(48.dp),
            )
            Spacer(modifier = Modifier.height(Padding.medium))
            Text(
                text = "Set complete!",
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(modifier = Modifier.height(Padding.small))
            Spacer(Modifier.weight(1f))
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = onBackToTopic,
                content = {Text("Back to topic")},
            )
            Spacer(modifier = Modifier.height(Padding.small))
            Text(
                text = "...or swipe up to keep practicing",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Chooses between two messages based on userState.subjects. With no subjects it reports that the
 * user is not enrolled and offers no action; otherwise it says no questions are left for the
 * filter and offers a button that opens the filter dialog.
 */
@Composable
private fun NoMoreQuestionsCard(
    userState: UserState,
    onOpenFilterDialog: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(Padding.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(Padding.large))

        Spacer(Modifier.weight(1f))
        if (userState.subjects.isEmpty()) {
            Icon(
                imageVector = Icons.Filled.HeartBroken,
                contentDescription = "Not enrolled",
                modifier = Modifier.padding(bottom = Padding.medium).size(48.dp),
            )
            Text(text = "Not Enrolled in a Course", textAlign = TextAlign.Center)
            Spacer(Modifier.weight(1f))
        } else {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ManageSearch,
                contentDescription = "No more questions",
                modifier = Modifier.size(48.dp),
            )
            Text(text = "No more questions available", textAlign = TextAlign.Center)
            Spacer(Modifier.height(Padding.medium))
            Spacer(Modifier.weight(1f))
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = onOpenFilterDialog,
                content = { Text("Change Filters") }
            )
        }
    }
}

/**
 * Shows the item's own message above a fixed connectivity hint, with a retry button that runs
 * onRetry.
 */
@Composable
private fun ErrorCard(
    message: String,
    onRetry: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(Padding.large),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(Padding.large),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = Icons.Filled.CloudOff,
                contentDescription = "Offline",
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.error,
            )
            Spacer(modifier = Modifier.height(Padding.medium))
            Text(
                text = message,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(modifier = Modifier.height(Padding.small))
            Text(
                text = "Please check your internet connection and try again.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(Padding.large))
            Button(onClick = onRetry) {
                Text("Retry")
            }
        }
    }
}
