/*
 * Builds the per-course onboarding flow as a vertical pager: an intro page, one page per quiz
 * question taken from OnboardingQuizViewModel's uiState, and a final page that rates the quiz and
 * offers account creation. The screen collects uiState and passes answer selections and checks
 * back to the view model by question index. The pager's fractional scroll position drives both the
 * bottom progress bar and the rotation of each page's background shapes. The final page turns the
 * QuizResult into one of several title and description pairs. From there the user can start native
 * Google or Apple sign-in through the Supabase compose auth plugin, or push SignUpScreen for
 * email. A successful native sign-in calls the view model's completeOnboarding, and sign-in errors
 * appear in the shared snackbar host.
 */
package com.obrinix.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.diamondedge.logging.logging
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.QuestionContent
import com.obrinix.ui.theme.Padding
import com.obrinix.viewmodel.OnboardingQuizViewModel

import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen

import java.io.Serializable

import org.koin.core.parameter.parametersOf
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialShapes
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.toShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.style.TextAlign
import com.obrinix.LocalSnackbarHostState
import com.obrinix.PlatformType
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.apple
import com.obrinix.composeapp.generated.resources.google
import com.obrinix.composeapp.generated.resources.onboarding_continue_with_apple
import com.obrinix.composeapp.generated.resources.onboarding_continue_with_email
import com.obrinix.composeapp.generated.resources.onboarding_continue_with_google
import com.obrinix.composeapp.generated.resources.onboarding_create_free_account
import com.obrinix.composeapp.generated.resources.onboarding_lets_find_out_where_to_start
import com.obrinix.composeapp.generated.resources.onboarding_result_1
import com.obrinix.composeapp.generated.resources.onboarding_result_1_description
import com.obrinix.composeapp.generated.resources.onboarding_result_2
import com.obrinix.composeapp.generated.resources.onboarding_result_2_description
import com.obrinix.composeapp.generated.resources.onboarding_result_3
import com.obrinix.composeapp.generated.resources.onboarding_result_3_description
import com.obrinix.composeapp.generated.resources.onboarding_result_4
import com.obrinix.composeapp.generated.resources.onboarding_result_4_description
import com.obrinix.composeapp.generated.resources.onboarding_result_error
import com.obrinix.composeapp.generated.resources.onboarding_result_error_description
import com.obrinix.composeapp.generated.resources.onboarding_result_unfinished
import com.obrinix.composeapp.generated.resources.onboarding_result_unfinished_description
import com.obrinix.composeapp.generated.resources.onboarding_swipe_up_to_begin
import com.obrinix.composeapp.generated.resources.onboarding_this_short_quiz_will_tailor_the_experience_just_for_you
import com.obrinix.composeapp.generated.resources.onboarding_unavailable
import com.obrinix.composeapp.generated.resources.sign_up_legal_notice
import com.obrinix.currentPlatform
import com.obrinix.ui.rememberTaggedAnnotatedString
import com.obrinix.util.UrlOpener
import com.obrinix.viewmodel.QuizResult
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.compose.auth.composable.NativeSignInResult
import io.github.jan.supabase.compose.auth.composable.rememberSignInWithApple
import io.github.jan.supabase.compose.auth.composable.rememberSignInWithGoogle
import io.github.jan.supabase.compose.auth.composeAuth
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.currentKoinScope
import org.koin.compose.koinInject

/**
 * Vertical pager based onboarding flow.
 *
 * Page layout:
 *   - Page 0:                                 Intro card
 *   - Pages 1..N:                            questions 0..N-1
 *   - Page N+1:                              sign-up gate
 */
data class OnboardingQuizScreen(
    val courseId: String
) : Screen, Serializable {

    /**
     * The opt-ins cover CircularWavyProgressIndicator from the Material 3 expressive API and the
     * foundation pager API used below.
     */
    @OptIn(
        ExperimentalMaterial3ExpressiveApi::class,
        ExperimentalFoundationApi::class
    )
    @Composable
    override fun Content() {
        logging("OnboardingQuizScreen")
        val navigator = LocalNavigator.current
        // Koin creates the view model with courseId passed as its parameter, and the screen model
        // stays attached to this screen across recompositions.
        val viewModel = koinScreenModel<OnboardingQuizViewModel> { parametersOf(courseId) }
        // Every emission of uiState recomposes Content. This is how the end of loading,
        // per-question display states and the final quizResult reach the pages below.
        val uiState by viewModel.uiState.collectAsState()

        // Page count = intro (1) + questions + sign-up gate (1)
        val totalPages = uiState.questions.size + 2

        // The page count is handed over as a lambda reading totalPages. While the question list is
        // empty the pager has 2 pages; with 5 questions it has 7.
        val pagerState = rememberPagerState(
            pageCount = { totalPages }
        )

        // A new int state is created whenever the question count changes. That key also restarts
        // the derived progress state below, so its denominator never uses an old count.
        val questionCount = remember(uiState.questions.size) {
            mutableIntStateOf(uiState.questions.size)
        }

        // quizProgress combines the current page with the drag fraction, so the bar moves smoothly
        // during a swipe instead of jumping when a page settles.
        val quizProgress by remember(questionCount.intValue) {
            derivedStateOf {
                // Adding 1 makes the sign-up page the 100% point. With 5 questions, the first
                // question (page 1) gives 1/6, about 0.17, and the last question (page 5) gives
                // 5/6, about 0.83.
                val totalQuestions = questionCount.intValue + 1f
                // Halfway through a swipe from page 3 to page 4 this is 3.5, so with 5 questions
                // the progress is 3.5/6, about 0.58. The result is capped at 1.
                val fractionalPages = pagerState.currentPage + pagerState.currentPageOffsetFraction
                (fractionalPages / totalQuestions).coerceAtMost(1f)
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center
        ) {
            // While the view model reports loading, only the wavy spinner is shown, and no pages
            // or progress bar are composed.
            if (uiState.isLoading) {
                CircularWavyProgressIndicator()
            } else {
                ConstrainedWidthContainer {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // ── Vertical pager ────────────────────────────────────────
                    VerticalPager(
                        state = pagerState,
                        modifier = Modifier.weight(1f),
                    ) { page ->
                        PageScaffold(
                            pageIndex = page,
                            pageCount = totalPages,
                            continuousOffset = pagerState.currentPage.toFloat() + pagerState.currentPageOffsetFraction - page
                        ) {
                            // Branch order matters. Page 0 is tested first, so the second branch
                            // only sees pages from 1 up, which with N questions are pages 1..N;
                            // anything past N falls through to the sign-up page.
                            when {
                                // ── Page 0 : Intro ────────────────────────────
                                page == 0 -> {
                                    QuizIntroCard()
                                }

                                // ── Pages 1..N : Questions ────────────────────
                                page <= uiState.questions.size -> {
                                    // Question indices are one below page indices because of the
                                    // intro page: page 1 shows questions[0], and page 5 shows
                                    // questions[4].
                                    val qIndex = page - 1
                                    val item = uiState.questions[qIndex]
                                    // The callbacks are remembered per view model and question
                                    // index. Each page therefore keeps the same lambda instances
                                    // across recompositions while still passing the index that
                                    // selectAnswer and checkAnswer need.
                                    QuestionContent(
                                        question = item.question,
                                        displayState = item.displayState,
                                        onAnswerSelected = remember(viewModel, qIndex) {
                                            { optionIndex: Int -> viewModel.selectAnswer(qIndex, optionIndex) }
                                        },
                                        onCheck = remember(viewModel, qIndex) {
                                            { viewModel.checkAnswer(qIndex) }
                                        },
                                        modifier = Modifier.fillMaxSize()
                                    )
                                }

                                // ── Last page : Sign-up gate ──────────────────
                                else -> {
                                    // quizResult is passed as nullable, and SignUpGateCard shows
                                    // the unfinished texts when it is null. Completion is
                                    // delegated to the view model's completeOnboarding.
                                    SignUpGateCard(
                                        quizResult = uiState.quizResult,
                                        onOnboardingComplete = remember(viewModel) { { viewModel.completeOnboarding() } }
                                    )
                                }
                            }
                        }
                    }

                    // ── Bottom bar: progress ──────────────────────────────────
                    AnimatedVisibility(
                        visible = pagerState.currentPage in 1..uiState.questions.size,
                        enter = fadeIn(animationSpec = tween(300)) + expandVertically(
                            animationSpec = tween(300),
                            expandFrom = Alignment.Bottom
                        ),
                        exit = fadeOut(animationSpec = tween(300)) + shrinkVertically(
                            animationSpec = tween(300),
                            shrinkTowards = Alignment.Bottom
                        )
                    ) {
                        // Progress is read through a lambda, so changes to quizProgress are picked
                        // up without rebuilding the bar. The bar is shown only while the current
                        // page is in 1..N, so its values run from about 1/(N+1) to N/(N+1).
                        LinearProgressIndicator(
                            progress = { quizProgress },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = Padding.large, vertical = Padding.medium)
                                .height(6.dp)
                                .clip(CircleShape)
                        )
                    }
                }
                }
            }
        }
    }
}

/**
 * Wraps every pager page in a tinted background with two decorative twelve-sided cookie shapes.
 * Both depend on the page index and on continuousOffset, the signed distance in pages between the
 * pager's scroll position and this page, which is 0 when the page is settled.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
private fun PageScaffold(
    pageIndex: Int,
    pageCount: Int,
    continuousOffset: Float,
    content: @Composable () -> Unit
) {
    val color1 = MaterialTheme.colorScheme.background
    val color2 = MaterialTheme.colorScheme.surfaceContainerLowest
    // progress is the page's position in the flow; for example, page 3 of 7 gives 3/7, about 0.43.
    val progress = pageIndex.toFloat() / pageCount
    // At most 40% of surfaceContainerLowest is blended in. Page 3 of 7 gets 0.43 × 0.4, about
    // 0.17, and even the last page stays under 0.4, while the intro page (index 0) keeps the plain
    // background.
    val backgroundColor = lerp(color1, color2, progress.coerceIn(0f, 1f) * 0.4f)

    Surface(modifier = Modifier.fillMaxSize(), color = backgroundColor) {
        // clipToBounds keeps the offset and rotated shapes from drawing outside this page onto
        // neighbouring pages.
        Box(modifier = Modifier.fillMaxSize().clipToBounds()) {

            // The shape parameters are remembered per page index, so a page keeps the same
            // placement, size and base rotation while it stays in composition. Scrolling only
            // changes the extra rotation added below.
            val shape1Values = remember(pageIndex) { Shape1Values() }
            val shape2Values = remember(pageIndex) { Shape2Values() }

            val continuousRotation1 = shape1Values.rotation
            val continuousRotation2 = shape2Values.rotation

            // Smaller shapes turn faster while scrolling
            val flatnessFactor1 = 10000f / (shape1Values.size.value)
            val flatnessFactor2 = 10000f / (shape2Values.size.value)

            // Rotation grows linearly with scroll distance. A shape whose size value is 200 gets
            // 10000 / 200 = 50 degrees per page, so at continuousOffset -0.5 it is turned 25
            // degrees back from its base rotation, and it returns to the base when the page
            // settles.
            val currentRotation1 =
                continuousRotation1 + flatnessFactor1 * continuousOffset
            val currentRotation2 =
                continuousRotation2 + flatnessFactor2 * continuousOffset

            // The shape is first moved by its offset, then rotated, then sized and clipped to the
            // cookie outline. Both shapes use primary at 5% alpha so they stay faint behind the
            // content.
            Box(
                modifier = Modifier
                    .align(shape1Values.alignment)
                    .offset(x = shape1Values.offset.x, y = shape1Values.offset.y)
                    .rotate(currentRotation1)
                    .size(shape1Values.size)
                    .clip(MaterialShapes.Cookie12Sided.toShape(0))
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.05f))
            )

            Box(
                modifier = Modifier
                    .align(shape2Values.alignment)
                    .offset(x = shape2Values.offset.x, y = shape2Values.offset.y)
                    .rotate(currentRotation2)
                    .size(shape2Values.size)
                    .clip(MaterialShapes.Cookie12Sided.toShape())
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.05f))
            )
            // content is composed after the two shapes, so it draws on top of them.
            content()
        }
    }
}

/**
 * Intro page. The two weighted spacers split the free height equally, which centres the heading
 * and subtitle in the upper area and pushes the swipe hint and its label toward the bottom.
 */
@Composable
private fun QuizIntroCard() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(Padding.large),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.weight(1f))
        Text(
            text = stringResource(Res.string.onboarding_lets_find_out_where_to_start),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.displaySmall,
        )
        Spacer(Modifier.height(Padding.medium))
        Text(
            text = stringResource(Res.string.onboarding_this_short_quiz_will_tailor_the_experience_just_for_you),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.weight(1f))
        AnimatedSwipeUpIcon()
        Text(
            text = stringResource(Res.string.onboarding_swipe_up_to_begin),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.labelLarge
        )
        Spacer(Modifier.height(Padding.extraLarge))
    }
}

/**
 * Maps a QuizResult to a title and description pair using the share of maxScore the user reached.
 * The strings arrive already resolved because stringResource can only be called from composable
 * code.
 */
private fun getFeedbackMessage(
    result: QuizResult,
    result1: String, result1Description: String,
    result2: String, result2Description: String,
    result3: String, result3Description: String,
    result4: String, result4Description: String,
    resultError: String, resultErrorDescription: String,
): Pair<String, String> {
    // A zero maxScore is handled first. In Float, 0 / 0 gives NaN, every comparison below would
    // then be false, and the result would fall through to the top band.
    if (result.maxScore == 0) {
        return resultError to resultErrorDescription
    }
    // Float division keeps the fraction: 3 of 10 gives 0.3, where integer division would give 0.
    val percentage = (result.userScore.toFloat() / result.maxScore).toDouble()

    // Bands are tested from the lowest up, so the first matching bound wins. For example, 3/10
    // gives result1, 6/10 gives result2, 8/10 gives result3 and 10/10 gives result4.
    return when {
        percentage <= 0.4 -> result1 to result1Description
        percentage <= 0.7 -> result2 to result2Description
        percentage <= 0.9 -> result3 to result3Description
        else -> result4 to result4Description
    }
}

/**
 * Final page. It shows feedback for quizResult and offers Google, Apple and email routes to an
 * account. Native sign-in results are handled in the callbacks registered below, and only a
 * successful one calls onOnboardingComplete.
 */
@Composable
private fun SignUpGateCard(quizResult: QuizResult?, onOnboardingComplete: () -> Unit) {
    logging("SignUpGateCard")
    val navigator = LocalNavigator.current
    // While signingIn is true, a spinner replaces the buttons and the legal text. appleEnabled and
    // googleEnabled feed each provider button's enabled flag, and when false they also switch its
    // label to the unavailable text.
    var signingIn by remember { mutableStateOf(false) }
    var appleEnabled by remember { mutableStateOf(true) }
    var googleEnabled by remember { mutableStateOf(true) }

    val koinScope = currentKoinScope()
    // The Supabase client is looked up once per Koin scope and reused across recompositions; its
    // composeAuth plugin creates the native sign-in launchers.
    val client = remember(koinScope) { koinScope.get<SupabaseClient>() }
    val snackbarHostState = LocalSnackbarHostState.current
    // showSnackbar is a suspend call, so error results from the sign-in callbacks are shown by
    // launching into this scope, which is cancelled when the card leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Four result kinds are handled. A closed dialog is ignored, an error shows its message, a
    // network error shows a fixed text, and success finishes onboarding. The launcher runs the
    // flow only when startFlow is called from a button.
    val googleSignIn = client.composeAuth.rememberSignInWithGoogle(
        onResult = { result ->
            when (result) {
                is NativeSignInResult.ClosedByUser -> {}

                is NativeSignInResult.Error -> coroutineScope.launch {
                    // Only this Error branch calls googleAuthError, which relies on the result
                    // being NativeSignInResult.Error for its cast.
                    googleAuthError(
                        snackbarHostState,
                        result
                    )
                }

                is NativeSignInResult.NetworkError -> coroutineScope.launch {
                    googleAuthNetworkError(
                        snackbarHostState
                    )
                }

                is NativeSignInResult.Success -> {
                    // On success, control passes to the caller's completion callback; this card
                    // does not navigate by itself.
                    onOnboardingComplete()
                }
            }
        }
    )

    // Mirrors the Google handling above for Apple, routing the same four outcomes to the Apple
    // helpers.
    val appleSignIn = client.composeAuth.rememberSignInWithApple(
        onResult = { result ->
            when (result) {
                is NativeSignInResult.ClosedByUser -> {}

                is NativeSignInResult.Error -> coroutineScope.launch {
                    appleAuthError(
                        snackbarHostState,
                        result
                    )
                }

                is NativeSignInResult.NetworkError -> coroutineScope.launch {
                    appleAuthNetworkError(
                        snackbarHostState
                    )
                }

                is NativeSignInResult.Success -> {
                    onOnboardingComplete()
                }
            }
        }
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeContentPadding(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.weight(1f))
        // With a null quizResult the unfinished title and description are used. Otherwise all ten
        // feedback strings are resolved, and getFeedbackMessage picks one pair from the score.
        val (title, description) = quizResult?.let { res ->
            getFeedbackMessage(
                res,
                // result 1
                stringResource(Res.string.onboarding_result_1),
                stringResource(Res.string.onboarding_result_1_description),
                // result 2
                stringResource(Res.string.onboarding_result_2),
                stringResource(Res.string.onboarding_result_2_description),
                // result 3
                stringResource(Res.string.onboarding_result_3),
                stringResource(Res.string.onboarding_result_3_description),
                // result 4
                stringResource(Res.string.onboarding_result_4),
                stringResource(Res.string.onboarding_result_4_description),
                // result error
                stringResource(Res.string.onboarding_result_error),
                stringResource(Res.string.onboarding_result_error_description),
            )
        } ?: (stringResource(Res.string.onboarding_result_unfinished) to stringResource(Res.string.onboarding_result_unfinished_description))

        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.displaySmall
        )
        Spacer(Modifier.height(Padding.small))
        Text(
            text = description,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.weight(1f))
        Text(
            text = stringResource(Res.string.onboarding_create_free_account),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(Padding.extraLarge))

        if (signingIn) {
            CircularProgressIndicator()
        } else {
            // On iOS the Apple button is the filled one, with Google outlined beneath it. On every
            // other platform the order and styles are swapped.
            if (currentPlatform == PlatformType.Ios) {
                AppleSignInButton(
                    onClick = { appleSignIn.startFlow() },
                    enabled = appleEnabled
                )
                Spacer(Modifier.height(Padding.micro))
                OutlinedGoogleSignInButton(
                    onClick = { googleSignIn.startFlow() },
                    enabled = googleEnabled
                )
            } else {
                GoogleSignInButton(
                    onClick = { googleSignIn.startFlow() },
                    enabled = googleEnabled
                )
                Spacer(Modifier.height(Padding.micro))
                OutlinedAppleSignInButton(
                    onClick = { appleSignIn.startFlow() },
                    enabled = appleEnabled
                )
            }

            Spacer(Modifier.height(Padding.micro))

            // Email registration leaves this flow by pushing SignUpScreen onto the navigator. If
            // no navigator is present, the click does nothing.
            OutlinedButton(
                onClick = {
                    navigator?.push(SignUpScreen())
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Icon(
                    imageVector = Icons.Filled.Email,
                    contentDescription = "Email",
                    modifier = Modifier.size(20.dp),
                )
                Spacer(modifier = Modifier.width(Padding.small))
                Text(stringResource(Res.string.onboarding_continue_with_email))
            }

            Spacer(Modifier.height(Padding.micro))

            // The link listener is remembered per UrlOpener, so rememberTaggedAnnotatedString
            // receives the same instance across recompositions.
            val urlOpener = koinInject<UrlOpener>()
            val annotatedString =
                rememberTaggedAnnotatedString(stringResource(Res.string.sign_up_legal_notice), remember(urlOpener) {
                    // Only clickable annotations are acted on, and their tag names the target.
                    // "terms" and "privacy" each open their page through UrlOpener, and any other
                    // tag is ignored.
                    LinkInteractionListener { url ->
                        if (url is LinkAnnotation.Clickable) {
                            when (url.tag) {
                                "terms" -> urlOpener.openUrl("https://company.example/terms")
                                "privacy" -> urlOpener.openUrl("https://company.example/privacy")
                            }
                        }
                    }
                })
            // The legal notice uses labelMedium, centred and in the outline colour. Its links
            // respond through the listener above.
            BasicText(
                modifier = Modifier.fillMaxWidth(),
                text = annotatedString,
                style = MaterialTheme.typography.labelMedium.copy(
                    color = MaterialTheme.colorScheme.outline,
                    textAlign = TextAlign.Center,
                ),
            )
        }
    }
}

/**
 * Filled Google button in inverse surface colours. The icon keeps its own colours because tint is
 * Unspecified, and when disabled the label changes to the unavailable text.
 */
@Composable
private fun GoogleSignInButton(onClick: () -> Unit, enabled: Boolean) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.inverseSurface,
            contentColor = MaterialTheme.colorScheme.inverseOnSurface,
        )
    ) {
        Icon(
            painter = painterResource(Res.drawable.google),
            contentDescription = "Google",
            modifier = Modifier.size(20.dp),
            tint = Color.Unspecified,
        )
        Spacer(Modifier.width(Padding.small))
        Text(
            stringResource(
                if (enabled) Res.string.onboarding_continue_with_google
                else Res.string.onboarding_unavailable
            )
        )
    }
}

/**
 * Outlined Google variant, with the same icon handling and disabled label as GoogleSignInButton.
 */
@Composable
private fun OutlinedGoogleSignInButton(onClick: () -> Unit, enabled: Boolean) {
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled
    ) {
        Icon(
            painter = painterResource(Res.drawable.google),
            contentDescription = "Google",
            modifier = Modifier.size(20.dp),
            tint = Color.Unspecified,
        )
        Spacer(Modifier.width(Padding.small))
        Text(
            stringResource(
                if (enabled) Res.string.onboarding_continue_with_google
                else Res.string.onboarding_unavailable
            )
        )
    }
}

/**
 * Outlined Apple variant. Unlike the Google icon, the Apple icon uses the default tint, so it
 * takes the button's content colour.
 */
@Composable
private fun OutlinedAppleSignInButton(onClick: () -> Unit, enabled: Boolean) {
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled
    ) {
        Icon(
            painter = painterResource(Res.drawable.apple),
            contentDescription = "Apple",
            modifier = Modifier.size(20.dp),
        )
        Spacer(Modifier.width(Padding.small))
        Text(
            stringResource(
                if (enabled) Res.string.onboarding_continue_with_apple
                else Res.string.onboarding_unavailable
            )
        )
    }
}

/**
 * Filled Apple button in the theme's default button colours. Its label switches to the unavailable
 * text when disabled.
 */
@Composable
private fun AppleSignInButton(onClick: () -> Unit, enabled: Boolean) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled
    ) {
        Icon(
            painter = painterResource(Res.drawable.apple),
            contentDescription = "Apple",
            modifier = Modifier.size(20.dp),
        )
        Spacer(Modifier.width(Padding.small))
        Text(
            stringResource(
                if (enabled) Res.string.onboarding_continue_with_apple
                else Res.string.onboarding_unavailable
            )
        )
    }
}

/**
 * Endless hint animation: once per second the arrow slides up while fading in and out, then
 * restarts from the bottom.
 */
@Composable
fun AnimatedSwipeUpIcon() {
    val infiniteTransition = rememberInfiniteTransition(label = "swipeUpAnimation")

    // translationY runs from 30 to -30 pixels over 1000 ms at constant speed, then jumps back to
    // 30 when the cycle restarts.
    val offsetY by infiniteTransition.animateFloat(
        initialValue = 30f,
        targetValue = -30f,
        animationSpec = infiniteRepeatable(
            tween(1000, easing = LinearEasing),
            RepeatMode.Restart
        ),
        label = "offsetY"
    )

    // The keyframes set the actual alpha curve, overriding the start and target values. The arrow
    // fades in over the first 200 ms, stays opaque until 700 ms, fades out by 900 ms, and stays
    // invisible for the last 100 ms.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 1000
                0f at 0
                1f at 200
                1f at 700
                0f at 900
                // Ending each cycle at alpha 0 hides the jump of offsetY from -30 back to 30,
                // since both animations restart together after 1000 ms.
                0f at 1000
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "alpha"
    )

    Icon(
        imageVector = Icons.Default.ArrowUpward,
        contentDescription = "Swipe up",
        modifier = Modifier
            .padding(bottom = Padding.medium)
            .graphicsLayer {
                // The animated values are read inside the graphicsLayer block. Each frame
                // therefore updates only the layer's translation and alpha, without recomposing
                // the Icon.
                this.translationY = offsetY
                this.alpha = alpha
            },
        tint = MaterialTheme.colorScheme.outline
    )
}

/**
 * Precondition: result must be NativeSignInResult.Error, or the cast throws ClassCastException. In
 * this screen it is only called from the Error branch.
 */
suspend fun googleAuthError(snackbarHostState: SnackbarHostState, result: NativeSignInResult) {
    snackbarHostState.showSnackbar((result as NativeSignInResult.Error).message)
}

/**
 * Shows a fixed English text and suspends until the snackbar is dismissed or times out.
 */
suspend fun googleAuthNetworkError(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Network error. Please check your connection.")
}

/** Display message for [io.github.jan.supabase.compose.auth.composable.NativeSignInResult.Error]. */
suspend fun appleAuthError(snackbarHostState: SnackbarHostState, result: NativeSignInResult) {
    // Same cast precondition as googleAuthError: only an Error result may be passed.
    snackbarHostState.showSnackbar((result as NativeSignInResult.Error).message)
}

/** Network connectivity message. */
suspend fun appleAuthNetworkError(snackbarHostState: SnackbarHostState) {
    // Shows the same fixed text as googleAuthNetworkError.
    snackbarHostState.showSnackbar("Network error. Please check your connection.")
}
