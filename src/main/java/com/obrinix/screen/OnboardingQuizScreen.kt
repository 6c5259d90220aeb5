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
import com.obrinix.model.PagerItem
import com.obrinix.ui.ConstrainedWidthContainer
import com.obrinix.ui.QuestionContent
import com.obrinix.ui.theme.Padding
import com.obrinix.viewmodel.OnboardingQuizViewModel

import io.github.hristogochev.vortex.koin.koinScreenModel
import io.github.hristogochev.vortex.navigator.LocalNavigator
import io.github.hristogochev.vortex.screen.Screen

import java.io.Serializable

import org.koin.core.parameter.parametersOf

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

    @OptIn(
        ExperimentalMaterial3ExpressiveApi::class,
        ExperimentalFoundationApi::class
    )
    @Composable
    override fun Content() {
        logging("OnboardingQuizScreen")
        val navigator = LocalNavigator.current
        // The view model is obtained with courseId as its parameter.
        val viewModel = koinScreenModel<OnboardingQuizViewModel> { parametersOf(courseId) }
        val uiState by viewModel.uiState.collectAsState()

        // Page count = intro (1) + questions + sign-up gate (1)
        val totalPages = uiState.questions.size + 2

        val pagerState = rememberPagerState(
            pageCount = { totalPages }
        )

        val questionCount = remember(uiState.questions.size) {
            mutableIntStateOf(uiState.questions.size)
        }

        // Keyed on the question count so the derived state is rebuilt when questions change.
        // derivedStateOf also reads the pager, so readers are notified only when the computed
        // fraction changes.
        val quizProgress by remember(questionCount.intValue) {
            derivedStateOf {
                // Dividing by questions + 1 makes the bar reach full only at the sign-up gate.
                // With 4 questions, page 1 gives 1/5 = 0.2, the last question 4/5 = 0.8, and the
                // gate 5/5 = 1. The cap keeps overscroll past the gate from going above 1.
                val totalQuestions = questionCount.intValue + 1f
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
            // The pager is not composed until loading ends, so the page count seen on first
            // composition already includes the loaded questions.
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
                            page = page,
                            totalPages = totalPages,
                            currentPage = pagerState.currentPage.toFloat() + pagerState.currentPageOffsetFraction - page
                        ) {
                            // Branch order matters. With no questions, page 1 fails the second
                            // test and falls through to the sign-up gate, so the pager shows only
                            // intro and gate.
                            when {
                                // ── Page 0 : Intro ────────────────────────────
                                page == 0 -> {
                                    QuizIntroCard()
                                }

                                // ── Pages 1..N : Questions ────────────────────
                                page <= uiState.questions.size -> {
                                    // Page 1 maps to question index 0, because page 0 is the
                                    // intro.
                                    val qIndex = page - 1
                                    // Every entry in questions is assumed to be a QuestionItem.
                                    // Any other PagerItem here throws a ClassCastException.
                                    val item = uiState.questions[qIndex] as PagerItem.QuestionItem
                                    // Callbacks are remembered per view model and question index,
                                    // so they stay equal across recompositions and QuestionContent
                                    // is not invalidated by new lambda instances.
                                    QuestionContent(
                                        question = item.question,
                                        displayState = item.displayState,
                                        onSelectAnswer = remember(viewModel, qIndex) {
                                            { optionIndex: Int -> viewModel.selectAnswer(qIndex, optionIndex) }
                                        },
                                        onCheckAnswer = remember(viewModel, qIndex) {
                                            { viewModel.checkAnswer(qIndex) }
                                        },
                                        modifier = Modifier.fillMaxSize()
                                    )
                                }

                                // ── Last page : Sign-up gate ──────────────────
                                else -> {
                                    // Reached for every page past the last question index.
                                    SignUpGateCard(
                                        quizResult = uiState.quizResult,
                                        onComplete = remember(viewModel) { { viewModel.completeOnboarding() } }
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
                        // Shown only on question pages. Passing progress as a lambda lets the
                        // indicator read quizProgress itself instead of recomposing this scope on
                        // every scroll frame.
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
