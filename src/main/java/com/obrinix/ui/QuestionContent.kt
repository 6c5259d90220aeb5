/*
 * Renders one quiz question as a stateless Compose screen: the prompt at the top, the choices in
 * the order the display state supplies, and a footer that shows either a Check button or the
 * question's general explanation. Taps are reported upward through onAnswerSelected and onCheck,
 * and the caller answers with a new QuestionDisplayState whose selection and checked flag drive
 * choice colors and tap behavior. Only view-local state is remembered here: whether the general
 * explanation is expanded and whether each choice's own explanation is open.
 */
package com.obrinix.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.diamondedge.logging.logging
import com.obrinix.model.Question
import com.obrinix.model.QuestionDisplayState
import com.obrinix.ui.theme.Padding
import com.obrinix.ui.theme.themedSemanticColors

@Composable
fun QuestionContent(
    question: Question,
    displayState: QuestionDisplayState?,
    onAnswerSelected: (choiceIndex: Int) -> Unit,
    onCheck: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null display state falls back to a default-constructed QuestionDisplayState, so the
    // question still renders before any progress is recorded.
    val state = displayState ?: QuestionDisplayState()
    val isChecked = state.isChecked
    val selectedIndices = state.selectedAnswerIndices
    val shuffledChoices = state.shuffledChoices

    var isExpanded by remember { mutableStateOf(false) }
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    // Reads the last layout of the general explanation; it is true only when the text did not fit
    // its line limit, for example a four-line explanation cut to two.
    val isOverflowing by remember { derivedStateOf { textLayoutResult?.didOverflowHeight == true } }
    // Expanded text no longer overflows, so isExpanded keeps the toggle enabled and the user can
    // collapse it again.
    val showToggleArea by remember { derivedStateOf { isOverflowing || isExpanded } }

    // LaunchedEffect reruns only when one of these keys changes, so this logs once per change of
    // question, checked flag or selection rather than on every recomposition.
    LaunchedEffect(question.id, isChecked, selectedIndices) {
        logging("PRACTICE_UI").i { "Recomposing QuestionContent for ${question.id}" }
    }

    val colors = themedSemanticColors()

    Column(
        modifier = modifier
            .padding(16.dp)
            .fillMaxSize(),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(Padding.small)
        ) {
            Spacer(Modifier.height(32.dp))
            // Question Area
            Text(
                text = question.questionText,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(16.dp))
            // The weighted spacer takes the leftover height, pushing the choices and footer to the
            // bottom while the prompt stays at the top.
            Spacer(modifier = Modifier.weight(1f))
            // Choices
            shuffledChoices.forEachIndexed { index, choice ->
                val isSelected = index in selectedIndices

                // This remember sits inside the loop, so each choice position in the composition
                // gets its own explanation toggle.
                var showSpecificExplanation by remember { mutableStateOf(false) }

                // Branches are tried in order. Before checking, only a selected choice is tinted,
                // with primary at 30% alpha. After checking, a selected correct choice gets
                // success, a selected wrong one error, and an unselected correct one
                // secondaryContainer. Everything else stays surfaceContainerLow.
                val containerColor = when {
                    !isChecked && isSelected -> MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)
                    isChecked && isSelected && choice.isCorrect -> colors.successContainer
                    isChecked && isSelected && !choice.isCorrect -> colors.errorContainer
                    isChecked && !isSelected && choice.isCorrect -> MaterialTheme.colorScheme.secondaryContainer
                    else -> MaterialTheme.colorScheme.surfaceContainerLow
                }

                // Clipping before clickable keeps the ripple inside the rounded shape, and padding
                // comes last so the padded area still counts as part of the tap target.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(containerColor, MaterialTheme.shapes.medium)
                        .clip(MaterialTheme.shapes.medium)
                        .clickable {
                            // Before checking, a tap sends the index within the shuffled list, not
                            // the question's own order. After checking, a tap only toggles that
                            // choice's explanation.
                            if (!isChecked) {
                                onAnswerSelected(index)
                            } else if (choice.explanation != null) {
                                showSpecificExplanation = !showSpecificExplanation
                            }
                        }
                        .padding(Padding.small)
                ) {
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = choice.text,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                        val specificExplanation = choice.explanation
                        if (!specificExplanation.isNullOrEmpty()) {
                            // Visibility also requires isChecked, so a toggle left on stays hidden
                            // whenever the state returns to unchecked.
                            AnimatedVisibility(visible = isChecked && showSpecificExplanation) {
                                Spacer(modifier = Modifier.height(Padding.micro))
                                Text(
                                    text = specificExplanation,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurface,
                                )
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(Padding.small))
            HorizontalDivider()

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                if (!isChecked) {
                    // Check stays disabled until at least one choice is selected.
                    Button(onClick = onCheck, modifier = Modifier.fillMaxWidth(), enabled = selectedIndices.isNotEmpty()) { Text("Check") }
                } else {
                    val explanation = question.generalExplanation
                    // Collapsed to two lines with an ellipsis, the explanation reports each layout
                    // back through onTextLayout. That result feeds isOverflowing, so a short
                    // explanation never becomes tappable.
                    if (explanation != null) {
                        Text(
                            text = explanation,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier
                                .clickable(
                                    enabled = showToggleArea,
                                    onClick = { isExpanded = !isExpanded })
                                .fillMaxWidth()
                                .animateContentSize(),
                            maxLines = if (isExpanded) Int.MAX_VALUE else 2,
                            overflow = TextOverflow.Ellipsis,
                            onTextLayout = { textLayoutResult = it }
                        )
                    } else {
                        // When there is no general explanation, this keeps the footer at the 48dp
                        // minimum so the layout does not jump after checking.
                        Spacer(Modifier.fillMaxWidth().height(48.dp))
                    }
                }
            }

        }
    }
}
