/*
 * Shows every topic from all modules as one horizontally paged strip of cards, each card tinted
 * with its module's colour. The modules are flattened into a list of DisplayTopic values, and the
 * pager's page index reads directly from that list, so the caller's pagerState must not report
 * more pages than there are topics. On widths under 600dp, a graphics layer and a draw overlay
 * turn the pages left of the current one into a tilted, shrinking, dimmed stack. On those widths,
 * tapping a page other than the current one scrolls to it; any other tap opens that topic's
 * screen.
 */
package com.obrinix.ui

import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BubbleChart
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import com.obrinix.model.DisplayTopic
import com.obrinix.model.ModuleWithTopics
import com.obrinix.screen.TopicScreen
import com.obrinix.ui.theme.harmonizeWith
import io.github.hristogochev.vortex.navigator.LocalNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.sqrt

@Composable
fun TopicPager(
    pagerState: PagerState,
    modules: List<ModuleWithTopics>,
    coroutineScope: CoroutineScope,
) {
    // Page order follows module order, then topic order inside each module: modules A (2 topics)
    // and B (1 topic) give pages 0–1 for A and page 2 for B. The list is rebuilt only when the
    // modules argument changes.
    val topicsWithModules = remember(modules) {
        modules.flatMap { module ->
            module.topics.map { DisplayTopic(it, module) }
        }
    }
    // A single fling can move at most 15 pages from where it started before the snap spring
    // settles it.
    val fling = PagerDefaults.flingBehavior(
        pagerState,
        snapAnimationSpec = spring(
            dampingRatio = 6.2831855f,
            stiffness = 10000f,
        ),
        decayAnimationSpec = exponentialDecay(
            frictionMultiplier = sqrt(2f),
            absVelocityThreshold = 0.2f,
        ),
        pagerSnapDistance = PagerSnapDistance.atMost(15),
    )
    val background = MaterialTheme.colorScheme.background
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Splits the leftover width evenly so the fixed 220dp page sits centred: a 400dp width
        // gives 90dp on each side.
        val padding = (maxWidth - 220.dp) / 2
        // Keeps the padding non-negative when the available width is under 220dp.
        val contentPadding = if (padding > 0.dp) padding else 0.dp
        val isCompact = maxWidth < 600.dp
        val navigator = LocalNavigator.current

        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = contentPadding),
            pageSize = PageSize.Fixed(220.dp),
            beyondViewportPageCount = 1,
            pageSpacing = 16.dp,
            flingBehavior = fling,
        ) { page ->
            val displayTopic = topicsWithModules[page]
            // This is 0 for the settled current page and positive for pages to its left. With
            // currentPage 3 and a fraction of 0.25, page 2 gets 1.25.
            val pageOffset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction

            TopicCard(
                displayTopic,
                modifier = Modifier
                    .graphicsLayer {
                        // The camera distance is multiplied by density so the Y-rotation keeps the
                        // same perspective on every screen density.
                        cameraDistance = 12 * this.density

                        if (isCompact) {
                            // Only the rotation and the lift are capped at one page. Translation
                            // and scale use the raw offset, so deeper pages keep sliding and
                            // shrinking: at offset 2, lerp extrapolates the scale to 1 - 0.15 * 2
                            // = 0.7.
                            val pageOffsetCoerced = pageOffset.coerceIn(-1f, 1f)

                            // Pages behind the current one are shifted, tilted and shrunk into a stack
                            if (pageOffsetCoerced >= 0) {
                                // Pages right of the current one never reach this branch, so they
                                // keep default layer values. A positive offset moves a left page
                                // rightwards, tucking it under the current card.
                                translationX = size.width / 1.5f * pageOffset
                                // The page is raised by up to 35 pixels, in proportion to how far
                                // it sits behind.
                                translationY = -35f * abs(pageOffsetCoerced)

                                rotationY = 35f * pageOffsetCoerced
                                val scaleFactor = lerp(
                                    start = 1f,
                                    stop = 0.85f,
                                    fraction = pageOffset
                                )
                                scaleX = scaleFactor
                                scaleY = scaleFactor
                            }
                        }
                    }
                    .drawWithContent {
                        // Content is drawn first so the background-coloured rectangle fades it.
                        // Alpha rises with the offset: 0.1 at 0.5, and 0.4 at 2 because lerp
                        // extrapolates.
                        drawContent()
                        if (isCompact && pageOffset > 0f) {
                            drawRect(
                                color = background,
                                alpha = lerp(
                                    start = 0f,
                                    stop = 0.2f,
                                    fraction = abs(pageOffset)
                                )
                            )
                        }

                    },
                onClick = {
                    if (isCompact && pagerState.currentPage != page) {
                        // The scroll animation suspends, so it runs in the caller's scope. In the
                        // other case (a wide layout, or a tap on the current page), the topic
                        // screen is pushed on the parent navigator, and nothing happens if either
                        // the navigator or its parent is null.
                        coroutineScope.launch {
                            pagerState.animateScrollToPage(page)
                        }
                    } else navigator?.parent?.push(TopicScreen(displayTopic.topic.id))
                }
            )
        }
    }
}

/**
 * The card is 70% of the available height with a 2:3 width-to-height ratio, and the whole card
 * surface is clickable.
 */
@Composable
fun TopicCard(displayTopic: DisplayTopic, modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // A module with a colour has it passed to harmonizeWith together with inversePrimary. A null
    // colour falls back to plain inversePrimary.
    val color = with(MaterialTheme.colorScheme.inversePrimary) {
        displayTopic.module.color?.let { color ->
            harmonizeWith(Color(color), this)
        } ?: this
    }
    Card(
        modifier = modifier
            .fillMaxHeight(0.7f)
            .aspectRatio(2f / 3f)
            .clip(CardDefaults.shape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick,
            ),
        colors = CardDefaults.cardColors(containerColor = color),
    ) {
        Box(Modifier.fillMaxSize()) {
            // The icon is drawn before the column, so it sits behind the text as a faint watermark
            // at 10% alpha.
            Icon(
                Icons.Filled.BubbleChart,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(0.8f)
                    .align(Alignment.Center),
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
            )
            // SpaceBetween places the module name at the top and the topic name at the bottom,
            // both inside 24dp padding.
            Column(
                modifier = Modifier.Companion
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = displayTopic.module.name,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = displayTopic.topic.name,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium,
                )
            }
        }
    }
}
