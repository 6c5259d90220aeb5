/*
 * Builds the launchpad screen, where an animated two-message greeting leads into a list of courses
 * the user can pick, optionally with a school. LaunchpadScreenContent reads LaunchpadUiState from
 * the screen's view model, and its animationState drives the sequence: the greeting words fade in
 * from Phase2_Title, and the chat-bubble backgrounds and course list appear from Phase3_Courses.
 * The course area shows a progress indicator, an error with retry, an empty message, or one
 * CourseCard per course. Picking a course saves the course and school through the view model and
 * switches the language, then runs courseSelection in a coroutine to navigate away.
 */
package com.obrinix.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.obrinix.ui.ConstrainedWidthContainer
import io.github.hristogochev.vortex.screen.Screen
import java.io.Serializable
import androidx.compose.animation.Animatable
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearWavyProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.svg.SvgDecoder
import com.diamondedge.logging.KmLog
import com.diamondedge.logging.logging
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.launchpad_message1
import com.obrinix.composeapp.generated.resources.launchpad_message2
import com.obrinix.composeapp.generated.resources.logo
import com.obrinix.model.CourseWithSchools
import com.obrinix.model.School
import com.obrinix.ui.animateTextStyleAsState
import com.obrinix.ui.theme.Padding
import com.obrinix.util.LogoWithText
import com.obrinix.viewmodel.LaunchpadState
import com.obrinix.viewmodel.LaunchpadUiState
import com.obrinix.viewmodel.LaunchpadViewModel
import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.navigator.Navigator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Navigation entry for the launchpad; it centres the content horizontally inside
 * ConstrainedWidthContainer so it does not stretch across wide windows.
 */
object LaunchpadScreen : Screen, Serializable {
    @Composable
    override fun Content() {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center,) {
            ConstrainedWidthContainer {
                Column(horizontalAlignment = Alignment.CenterHorizontally, ) {
                    SimpleSlideAnimation()
                    }
                }
            }
        }
    }

/**
 * Wraps LaunchpadScreenContent in a plain Box and adds nothing else.
 */
@Composable
fun SimpleSlideAnimation() {
    Box { LaunchpadScreenContent() }
}

@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun LaunchpadScreenContent() {
    // The logger is created on every recomposition, and the same instance is handed to
    // courseSelection when a course is picked.
    val log = logging("CourseSelectionScreenContent")
    // The view model is resolved through koinScreenModel, so it belongs to this screen rather than
    // to a single composition.
    val viewModel: LaunchpadViewModel = koinScreenModel()
    // Each new LaunchpadUiState emitted by the view model recomposes the whole list below, and
    // every phase check reads from it.
    val state by viewModel.uiState.collectAsState()

    val navigator = LocalNavigator.current
    val coroutineScope = rememberCoroutineScope()

    Scaffold(
        containerColor = MaterialTheme.colorScheme.surface
    ) { paddingValues ->

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = Padding.medium),
            verticalArrangement = Arrangement.spacedBy(Padding.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The sign-in button is disabled once state.isAuthenticated is true; with no navigator
            // available the push does nothing.
            item {
                TopBar(
                    isAuthenticated = state.isAuthenticated,
                    onSignInClick = {
                        navigator?.push(SignInScreen())
                    }
                )
            }

            item {
                Column(verticalArrangement = Arrangement.spacedBy(1.dp)) {
                    // These flags mark the phase in which each message is the one currently
                    // "speaking", so that message gets the emphasized text style.
                    val isPhase1 = state.animationState == LaunchpadState.Phase1_Welcome
                    val isPhase2 = state.animationState == LaunchpadState.Phase2_Title

                    // The style moves linearly over 500 ms between bodyLargeEmphasized and
                    // bodyLarge, so the first message relaxes as soon as the phase leaves
                    // Phase1_Welcome.
                    val animatedStyle1 by animateTextStyleAsState(
                        targetValue = if (isPhase1) MaterialTheme.typography.bodyLargeEmphasized else MaterialTheme.typography.bodyLarge,
                        animationSpec = tween(durationMillis = 500, easing = LinearEasing)
                    )

                    // The phase checks rely on the declared order of LaunchpadState. Until
                    // Phase3_Courses the bubble background is fully transparent, so the text
                    // appears to float without a bubble.
                    AnimatedChatBubble(
                        modifier = Modifier.fillMaxWidth(),
                        profilePicVisible = true,
                        isVisible = state.animationState >= LaunchpadState.Phase3_Courses
                    ) {

                        // During Phase1_Welcome the words are still transparent; they begin fading
                        // in only when the phase reaches Phase2_Title.
                        WordByWordAnimatedText(
                            text = stringResource(Res.string.launchpad_message1),
                            style = animatedStyle1,
                            startAnimation = state.animationState >= LaunchpadState.Phase2_Title
                        )
                    }

                    // Custom Animated Chat Bubble 2
                    AnimatedVisibility(
                        visible = state.animationState >= LaunchpadState.Phase2_Title,
                        enter = fadeIn(tween(400))
                    ) {
                        // The style state lives inside AnimatedVisibility, so it exists only once
                        // the second message is shown at Phase2_Title or later.
                        val animatedStyle2 by animateTextStyleAsState(
                            targetValue = if (isPhase2) MaterialTheme.typography.bodyLargeEmphasized else MaterialTheme.typography.bodyLarge,
                            animationSpec = tween(durationMillis = 500, easing = LinearEasing)
                        )

                        // No avatar is drawn here; AnimatedChatBubble instead indents this bubble
                        // by the avatar's width so it lines up under the first one.
                        AnimatedChatBubble(
                            modifier = Modifier.fillMaxWidth(),
                            profilePicVisible = false,
                            isVisible = state.animationState >= LaunchpadState.Phase3_Courses
                        ) {
                            // This message starts its word-by-word fade at the same phase as the
                            // first one, so both messages animate at the same time.
                            WordByWordAnimatedText(
                                text = stringResource(Res.string.launchpad_message2),
                                style = animatedStyle2,
                                startAnimation = state.animationState >= LaunchpadState.Phase2_Title
                            )
                        }
                    }
                }
            }

            item {
                // The course section slides up from a full-height offset over 400 ms while fading
                // in over 800 ms, once the phase reaches Phase3_Courses.
                AnimatedVisibility(
                    visible = state.animationState >= LaunchpadState.Phase3_Courses,
                    enter = slideInVertically(tween(400)) { it } + fadeIn(tween(800))
                ) {
                    Column {
                        Spacer(Modifier.height(Padding.medium))

                        // The whole state object is the target, so any new state value from the
                        // view model triggers a content transition, not only a change of loading
                        // status.
                        AnimatedContent(
                            targetState = state,
                        ) {
                            // The order of the branches sets priority: loading wins over an error,
                            // and an error wins over an empty list.
                            when {
                                state.isLoading -> {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(Padding.large),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        LinearWavyProgressIndicator()
                                    }
                                }

                                state.loadingError -> {
                                    // Retry asks the view model to fetch the courses again; the
                                    // next emitted state switches this area back to the loading
                                    // branch or onward.
                                    ErrorState(onRetry = { viewModel.retryFetchCourses() })
                                }

                                state.coursesWithSchools.isEmpty() -> {
                                    Text(
                                        text = "No courses are available at the moment. Please check back later.",
                                        style = MaterialTheme.typography.bodyLarge,
                                        textAlign = TextAlign.Center
                                    )
                                }

                                else -> {
                                    Column(
                                        verticalArrangement = Arrangement.spacedBy(16.dp),
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        // Selection runs in a fixed order: save the course and the
                                        // optional school, switch to the course's language, then
                                        // navigate. schoolId is null when the card had no schools
                                        // to pick from.
                                        state.coursesWithSchools.forEach { courseWithSchools ->
                                            CourseCard(
                                                courseWithSchools = courseWithSchools,
                                                onCourseSelected = { selectedSchool ->
                                                    viewModel.saveCourseForEnrollment(
                                                        courseId = courseWithSchools.id,
                                                        schoolId = selectedSchool?.id
                                                    )
                                                    viewModel.changeLanguage(courseWithSchools.language)
                                                    coroutineScope.launch {
                                                        // The state passed here is the one captured when the
                                                        // click happened, and courseSelection uses it to
                                                        // decide between the dashboard and the quiz.
                                                        courseSelection(log, navigator, courseWithSchools, state)
                                                    }
                                                }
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
    }
}

@Composable
private fun TopBar(isAuthenticated: Boolean, onSignInClick: () -> Unit) {
    // The logo sits at the start and the account button at the end, because of SpaceBetween.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LogoWithText()
        IconButton(
            onClick = onSignInClick,
            enabled = !isAuthenticated
        ) {
            Icon(
                Icons.Outlined.AccountCircle,
                contentDescription = "Sign In",
            )
        }
    }
}

/**
 * Fades the words of [text] in one after another once [startAnimation] is true.
 */
@Composable
private fun WordByWordAnimatedText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = MaterialTheme.typography.displaySmall,
    startAnimation: Boolean,

    ) {
    // The zero-width lookbehind and lookahead split the text at every boundary next to whitespace
    // and keep the whitespace as its own token. For example, "Hi there" becomes ["Hi", " ",
    // "there"], so appending the tokens back together rebuilds the original text.
    val words = remember(text) { text.split(Regex("((?<=\\s)|(?=\\s))")) }
    // There is one colour animation per token, each starting transparent. The list is rebuilt, and
    // so reset, whenever the token list changes.
    val colors = remember(words) { words.map { Animatable(Color.Transparent) } }
    val targetColor = LocalContentColor.current

    // The effect restarts when startAnimation changes. Setting it back to false does not reset the
    // colours; they stay where they got to. Each non-blank token fades over 400 ms in its own
    // child coroutine, and the next one starts 150 ms later, so the fades overlap. The third word,
    // for example, runs from 300 ms to 700 ms. Whitespace tokens add no delay and stay
    // transparent.
    LaunchedEffect(startAnimation) {
        if (startAnimation) {
            for (index in colors.indices) {
                if (words[index].isNotBlank()) {
                    launch { colors[index].animateTo(targetColor, tween(400)) }
                    delay(150)
                }
            }
        }
    }

    // Reading each Animatable's value here is a state read, so the string is rebuilt on every
    // animation frame with the current per-word colours.
    val annotatedString = buildAnnotatedString {
        for (index in words.indices) {
            withStyle(style = SpanStyle(color = colors[index].value)) {
                append(words[index])
            }
        }
    }

    Text(
        text = annotatedString,
        modifier = modifier,
        style = style
    )
}

/**
 * Displays a single course. When the course has schools, the card expands
 * to let the user pick one of them.
 */
@Composable
private fun CourseCard(
    courseWithSchools: CourseWithSchools,
    onCourseSelected: (School?) -> Unit
) {
    // The card starts expanded. Only courses that have schools can toggle it, so a course with no
    // schools keeps its Select button visible.
    val isExpanded = remember { mutableStateOf(true) }

    OutlinedCard(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.outlinedCardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(
            modifier = Modifier.animateContentSize()
        ) {
            // The arrow turns 180° when expanded and back to 0° when collapsed, taking 300 ms.
            val arrowRotationState by animateFloatAsState(
                targetValue = if (isExpanded.value) 180f else 0f,
                animationSpec = tween(300)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable{
                        // For a course without schools, tapping the header selects the course with
                        // a null school straight away instead of toggling.
                        if (courseWithSchools.schools.isEmpty()) {
                            onCourseSelected(null)
                        } else {
                            isExpanded.value = !isExpanded.value
                        }
                    }
                    .padding(Padding.medium),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                val context = LocalContext.current
                // The loader is remembered per card and gets an SVG decoder, so icons given as SVG
                // can be decoded.
                val imageLoader = remember {
                    ImageLoader.Builder(context)
                        .components {
                            add(SvgDecoder.Factory())
                        }
                        .build()
                }

                // The course's icon is loaded asynchronously into a 48 dp slot.
                AsyncImage(
                    model = courseWithSchools.icon,
                    contentDescription = "Country flag",
                    imageLoader = imageLoader,
                    modifier = Modifier.size(48.dp)
                )

                Spacer(Modifier.width(Padding.medium))

                // The text column takes the remaining width, so the arrow icon stays at the row's
                // end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = courseWithSchools.courseName,
                        style = MaterialTheme.typography.titleMedium,
                    )

                    // A null or blank description shows nothing, leaving only the course name.
                    courseWithSchools.description?.let {
                        if (it.isNotBlank())
                            Text(
                                text = it,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium
                            )
                    }
                }

                // A course with no schools keeps a fixed 270° turn instead of following the expand
                // animation, because it has no list to expand.
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = if (isExpanded.value) "Collapse" else "Expand",
                    modifier = Modifier
                        .rotate(if (courseWithSchools.schools.isEmpty()) 270f else arrowRotationState)
                )
            }

            // Content below the header: a Select button when there are no schools, otherwise a
            // list of schools.
            if (isExpanded.value) {
                if (courseWithSchools.schools.isEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = Padding.small, vertical = Padding.micro),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        // This button gives the same result as tapping the header of a course with
                        // no schools: it selects the course with a null school.
                        Button(
                            onClick = { onCourseSelected(null) }
                        ) {
                            Text("Select")
                            Spacer(modifier = Modifier.width(Padding.micro))
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                                contentDescription = "Confirm selection",
                                modifier = Modifier.size(20.dp),
                            )
                        }
                    }
                } else {
                    HorizontalDivider()
                    // Each school becomes a clickable row that selects the course with that
                    // school. Each row has a divider below it, and the list also has a divider
                    // above.
                    courseWithSchools.schools.forEach { school ->
                        Row(
                            modifier = Modifier
                                .clickable{ onCourseSelected(school) }
                                .fillMaxWidth()
                                .padding(horizontal = Padding.medium, vertical = Padding.small),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Long school names are cut to one line with an ellipsis, so the arrow
                            // keeps its place at the end.
                            Text(
                                text = school.schoolName,
                                modifier = Modifier.weight(1f),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            Icon(
                                Icons.AutoMirrored.Filled.ArrowForward,
                                contentDescription = "Select ${school.schoolName}",
                            )
                        }
                        HorizontalDivider()
                    }
                }
            }
        }
    }
}

@Composable
fun AnimatedChatBubble(
    modifier: Modifier = Modifier,
    profilePicVisible: Boolean,
    isVisible: Boolean,
    content: @Composable () -> Unit
) {

    // The bubble background fades from alpha 0 to 1 within 100 ms once isVisible turns true.
    val alpha by animateFloatAsState(
        targetValue = if(!isVisible) 0f else 1f,
        animationSpec = tween(100),
        label = "BubbleAlpha"
    )

    // The inner padding grows from micro to small over 500 ms, so the bubble seems to inflate
    // around text that is already in place.
    val bubblePadding by animateDpAsState(
        targetValue = if(isVisible) Padding.small else Padding.micro,
        animationSpec = tween(500)
    )

    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // A bubble without the avatar is indented by the avatar's 48 dp plus the same spacer, so
        // its left edge lines up with a bubble that has one.
        if(profilePicVisible) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painter = painterResource(Res.drawable.logo),
                    contentDescription = "Lumora",
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primaryContainer),
                    tint = MaterialTheme.colorScheme.onPrimaryContainer
                )
                Spacer(Modifier.width(Padding.small))
            }
        } else {
            Spacer(Modifier.width(Padding.small + 48.dp))
        }

        val haptics = LocalHapticFeedback.current
        // Tapping a bubble only gives haptic feedback; it has no other effect.
        val onBubbleTap = { haptics.performHapticFeedback(HapticFeedbackType.LongPress) }

        // When an avatar is shown, the bottom-start corner is tight, giving a tail toward the
        // avatar; follow-up bubbles get a rounded corner there.
        Box(
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        topStart = 4.dp,
                        topEnd = 20.dp,
                        bottomEnd = 20.dp,
                        bottomStart = if (profilePicVisible) 4.dp else 20.dp
                    )
                )
                .clickable(onClick = onBubbleTap)
                .background(
                    MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = alpha)
                )
                .padding(
                    horizontal = bubblePadding + 4.dp,
                    vertical = bubblePadding
                ),
        ) {
            content()
        }
    }
}

/**
 * The UI to display when the course list fails to load.
 */
@Composable
private fun ErrorState(onRetry: () -> Unit) {
    // The column is centred and padded like the loading indicator, so the switch between the two
    // states does not jump sideways.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Padding.large),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Icon(
            imageVector = Icons.Default.CloudOff,
            contentDescription = "Offline Icon",
            modifier = Modifier.size(48.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )

        Spacer(Modifier.height(Padding.medium))

        Text(
            text = "Couldn't load courses",
            style = MaterialTheme.typography.titleMedium
        )

        Text(
            text = "Please check your internet connection and try again.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.height(Padding.large))

        // Tapping Retry calls the callback supplied by the caller and does nothing more here.
        Button(onClick = onRetry) {
            Text("Retry")
        }
    }
}

// Leaves the launchpad: the dashboard when signed in, otherwise the onboarding quiz
// (unless that quiz is already on the navigator's stack)
suspend fun courseSelection(
    log: KmLog,
    navigator: Navigator?,
    course: CourseWithSchools,
    state: LaunchpadUiState
) {
    log.e { "1: Scope launched" }
    // If a quiz screen is already on the stack, nothing is pushed, so repeated taps cannot stack a
    // second quiz. With a null navigator the check is false and the code continues, but the later
    // calls also do nothing.
    if (navigator?.items?.any { it is OnboardingQuizScreen } == true) {
        log.e { "2A: returning" }
        return
    } else {
        log.e { "2B:  continuing" }
    }
    // Signed-in users get the whole stack replaced by the dashboard, so back navigation cannot
    // return to the launchpad.
    if (state.isAuthenticated) {
        log.e { "3: Is authenticated" }
        navigator?.replaceAll(DashboardScreen)
        log.e { "4: Replaced with DashboardScreen" }
    } else {
        log.e { "5: About to push OnboardingQuizScreen" }
        // Guests get the quiz pushed on top, created for the chosen course's id, so back
        // navigation returns here.
        navigator?.push(OnboardingQuizScreen(course.id))
        log.e { "6: OnboardingQuiz Pushed" }
    }
}
