/*
 * Builds the learning tab's screen: LearnTab hands its content to LearnTabContent, which collects
 * user and UI state from a LearnViewModel, narrows modules to the selected subject, flattens their
 * topics into a pager and, on tall windows, adds a top bar, a row of subject chips and a search
 * bar drawn over the content. Chip clicks, page changes and search input go back to the view
 * model, whose new state recomposes the screen. Without modules the pager gives way to an offline
 * or empty message. SubjectChip shows a disabled, shimmering placeholder until its subject
 * arrives.
 */
package com.obrinix.screen.tab

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.diamondedge.logging.logging
import com.obrinix.model.DisplayTopic
import com.obrinix.model.Subject
import com.obrinix.model.SubjectIcon
import com.obrinix.model.SubscriptionPlan
import com.obrinix.screen.TopicScreen
import com.obrinix.ui.TopicPager
import com.obrinix.ui.TopicSearchBar
import com.obrinix.ui.shimmerEffect
import com.obrinix.ui.theme.Padding
import com.obrinix.util.LogoWithText
import com.obrinix.viewmodel.LearnViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.tab.Tab
import java.io.Serializable

/**
 * Index 0u; LectorTab uses 3u, so each tab has its own index.
 */
object LearnTab : Tab, Serializable {
    override val index: UInt = 0u

    @Composable
    override fun Content() {
        LearnTabContent()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LearnTabContent() {
    logging("LearnTabContent")
    // Obtained through Koin as a screen model of the current screen.
    val viewModel = koinScreenModel<LearnViewModel>()
    // Both flows are collected as Compose state, so every emission recomposes whatever reads
    // userState or uiState.
    val userState by viewModel.userState.collectAsState()
    val uiState by viewModel.uiState.collectAsState()

    val scope = rememberCoroutineScope()
    val navigator = LocalNavigator.current
    var topBarHeightPx by remember { mutableStateOf(0) }
    val density = LocalDensity.current
    val topPadding = with(density) { topBarHeightPx.toDp() }

    // Modules of the selected subject and their flat topic list
    val modules = uiState.modules
    val selectedSubjectId = uiState.selectedSubjectId
    // Recomputed only when the module list or the selected subject changes; with no subject
    // selected it is empty, so the pager gets no pages. Example: modules for subjects A, A and B
    // with A selected leave the first two.
    val currentModules = remember(modules, selectedSubjectId) {
        if (uiState.selectedSubjectId == null) emptyList() else uiState.modules.filter { it.subjectId == uiState.selectedSubjectId }
    }
    // Pairs each topic with its module, keeping module order and then topic order; modules with 2
    // and 3 topics give 5 pages.
    val allDisplayTopics = remember<List<DisplayTopic>>(currentModules) {
        currentModules.flatMap { module ->
            module.topics.map { topic -> DisplayTopic(topic, module) }
        }
    }

    // Pager state
    val pagerState = remember(uiState.selectedSubjectId) {
        // Recreated only when the selected subject changes, starting at the view model's initial
        // page for that subject, or at page 0 when none is selected; the page count is read lazily
        // from the flattened topics.
        PagerState(
            currentPage = uiState.selectedSubjectId?.let { viewModel.getInitialPageForSubject(it) }
                ?: 0,
            pageCount = { allDisplayTopics.size }
        )
    }

    // Window container size in pixels.
    val containerSize = LocalWindowInfo.current.containerSize
    // Top bar, subject chips and search bar are only shown on windows taller than this
    val minWindowHeight = remember { 1600.dp }

    // Report page changes to the view model
    LaunchedEffect(pagerState.currentPage, uiState.selectedSubjectId) {
        // Restarts whenever the current page or the selected subject changes and reports the pair
        // to the view model; nothing is sent while no subject is selected.
        uiState.selectedSubjectId?.let { subjectId ->
            viewModel.onPagerScrolled(subjectId, pagerState.currentPage)
        }
    }

    // Always show 3 chips — pad with null while subjects load
    val chipItems = remember { mutableStateListOf<Subject?>(null, null, null) }

    // Reconciles the chip slots with the subject list whenever the subjects or the refreshing flag
    // change, editing the list in place so existing slots keep their composition.
    LaunchedEffect(uiState.subjects, uiState.isRefreshing) {
        // Sorted by name, so chips appear in alphabetical order.
        val subjects = uiState.subjects.sortedBy { it.name }
        val size = subjects.size
        // An empty list leaves the slots untouched, so the placeholders stay while nothing has
        // loaded.
        if (size > 0) {
            // Only empty slots are filled, and a slot that already holds a subject keeps it.
            // Example: slots [null, null, null] with 5 subjects become s0, s1 and s2, and the next
            // step appends s3 and s4.
            val overlap = minOf(chipItems.size, size)
            for (i in 0 until overlap) {
                if (chipItems[i] == null) chipItems[i] = subjects[i]
            }
            // Appends the subjects beyond the current slot count, taken by position from the
            // sorted list.
            if (size > chipItems.size) {
                chipItems.addAll(subjects.subList(chipItems.size, size))
            }
            // Trims surplus slots: with 2 subjects, the three placeholders become [s0, s1] after
            // one removal.
            while (chipItems.size > size) {
                chipItems.removeLast()
            }
        }
    }

    // App bar height without the system bar inset
    val insetsTopPx = WindowInsets.systemBars.getTop(density)
    // Measured height of the top bar in pixels, written by its onSizeChanged modifier; it stays
    // zero until the bar is measured.
    var topContentHeightPx by remember { mutableStateOf(0) }
    // Top bar height minus the system bar inset, converted to dp; for example, a 200 px bar and a
    // 60 px inset at density 2 give 70 dp.
    val appBarHeight = with(density) { (topContentHeightPx - insetsTopPx).toDp() }


    // The Column holds the main layout, and the search column, declared after it, is drawn on top
    // of it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (containerSize.height.dp > minWindowHeight) {

                Box(modifier = Modifier.onGloballyPositioned { }) {
                    // Transparent bar whose measured height drives topContentHeightPx and
                    // therefore the search bar's resting offset.
                    TopAppBar(
                        title = {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                LogoWithText()
                                // Subscription Badge
                                userState?.activeSubscription?.let { activeSubscription ->
                                    AnimatedVisibility(activeSubscription.plan == SubscriptionPlan.Pro) {
                                        SubscriptionBadge(activeSubscription.plan.name)
                                    }
                                }
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = Color.Transparent,
                        ),
                        modifier = Modifier.onSizeChanged { size ->
                            topContentHeightPx = size.height
                        }
                    )
                }
                // Reserves vertical room for the search input field plus a small gap, because the
                // search bar sits in the overlay column and takes no space here.
                Spacer(
                    modifier = Modifier.height(
                        SearchBarDefaults.InputFieldHeight + Padding.Small
                    )
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This leading gap adds to the LazyRow's own horizontal content padding, so
                    // the first chip starts two Medium paddings in.
                    Spacer(modifier = Modifier.width(Padding.Medium))

                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentPadding = PaddingValues(
                            horizontal = Padding.Medium,
                            vertical = Padding.Small
                        ),
                        horizontalArrangement = Arrangement.spacedBy(Padding.Small)
                    ) {
                        // Keyed by index, so each slot keeps its identity when a placeholder is
                        // replaced by a subject and the chip can animate its size in place;
                        // placeholders are never selected and their clicks do nothing.
                        itemsIndexed(
                            items = chipItems,
                            key = { index, _ -> index }
                        ) { _, subject ->
                            SubjectChip(
                                subject = subject,
                                isSelected = subject != null && uiState.selectedSubjectId == subject.id,
                                onClick = {
                                    subject?.id?.let { viewModel.selectSubject(it) }
                                }
                            )
                        }
                    }
                }
            }

            // Topics content
            if (uiState.modules.isNotEmpty()) {
                // Shown whenever any module exists, even if none belongs to the selected subject.
                TopicPager(
                    pagerState,
                    currentModules,
                    scope,
                )
            } else {
                // Show offline indicator or empty state when no modules available
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The view model's offline flag decides between the offline message and the
                    // empty message.
                    if (uiState.isOffline) {
                        Icon(
                            imageVector = Icons.Default.CloudOff,
                            contentDescription = "Offline",
                            modifier = Modifier.size(48.dp)
                        )
                        Text("No internet connection")
                    } else {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.List,
                            contentDescription = "Nothing to show",
                            modifier = Modifier.size(48.dp)
                        )
                        Text("No lectures")
                    }
                }
            }
        }

        // Horizontal inset of the search bar: Padding.Medium at rest, animating to 0 over 500 ms
        // while search is active so the expanded bar spans the full width.
        val searchBarOffset by animateDpAsState(
            targetValue = Padding.Medium * if (uiState.isSearchActive) 0 else 1,
            animationSpec = tween(durationMillis = 500)
        )

        // Keeps the search bar below the app bar at rest and slides it up to the top while search
        // is active, for example from 70 dp to 0.
        val topBarOffset by animateDpAsState(
            targetValue = appBarHeight * if (uiState.isSearchActive) 0 else 1,
            animationSpec = tween(durationMillis = 500)
        )

        // Search bar overlay, shown only on tall windows
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = searchBarOffset),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Uses the same height check as the top bar, so the search bar appears only together
            // with it.
            if (containerSize.height.dp > minWindowHeight) {

                // Query edits and expansion changes go straight to the view model. Submitting
                // closes the search, and choosing a result closes it and pushes the topic screen
                // onto the parent navigator; the push does nothing when there is no parent.
                TopicSearchBar(
                    query = uiState.searchQuery,
                    onQueryChange = viewModel::onSearchQueryChanged,
                    onSearch = { viewModel.onSearchActiveChanged(false) },
                    searchResults = uiState.searchResults,
                    onResultClick = { topic ->
                        viewModel.onSearchActiveChanged(false)
                        navigator?.parent?.push(TopicScreen(topic.topic.id))
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .offset(y = topBarOffset),
                    expanded = uiState.isSearchActive,
                    onExpandedChange = viewModel::onSearchActiveChanged,
                )
            }
        }
    }
}

@Composable
private fun SubscriptionBadge(text: String) {
    // Padding is applied before clip and background, so the margins stay outside the coloured
    // pill.
    Box(
        modifier = Modifier
            .padding(start = Padding.Micro)
            .padding(top = 2.dp)
            .clip(AssistChipDefaults.shape)
            .background(color = MaterialTheme.colorScheme.primary)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = Padding.Small)
                .padding(vertical = 2.dp),
            color = MaterialTheme.colorScheme.background,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = MaterialTheme.typography.displaySmall.fontFamily,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Subject filter chip
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubjectChip(
    subject: Subject?,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // A null subject marks a slot that is still loading: the chip is disabled, shows a blank 70 by
    // 5 dp spacer under a shimmer, and has a transparent container.
    val isSubjectLoaded = subject != null
    // Selected chips use the primary container colour; disabled placeholders override either
    // colour with transparent.
    val containerColor = if (isSelected) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        MaterialTheme.colorScheme.surfaceContainerHigh
    }

    AssistChip(
        onClick = onClick,
        enabled = isSubjectLoaded,
        label = {
            if (subject != null) {
                Text(subject.name)
            } else {
                Spacer(Modifier.width(70.dp).height(5.dp))
            }
        },
        modifier = Modifier
            .animateContentSize(animationSpec = tween(durationMillis = 1000))
            .clip(shape = AssistChipDefaults.shape)
            .height(AssistChipDefaults.Height)
            .then(
                if (subject == null) Modifier.shimmerEffect() else Modifier
            ),
        leadingIcon = {
            AnimatedVisibility(
                visible = subject != null,
                enter = fadeIn(animationSpec = tween(1000, delayMillis = 150)),
            ) {
                // The icon is looked up from the subject's icon id and fades in over one second,
                // after a 150 ms delay, once the subject is present.
                Icon(
                    imageVector = SubjectIcon.fromId(subject!!.icon).imageVector,
                    contentDescription = subject.name
                )
            }
        },
        colors = AssistChipDefaults.assistChipColors(
            containerColor = containerColor,
            disabledContainerColor = Color.Transparent,
        ),
        border = null
    )
}
