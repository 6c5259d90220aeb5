/*
 * Draws a bar chart of activity values, one bar per entry. SevenDayActivityGraph scales each value
 * against the largest one and passes that fraction to GraphBar, which grows the bar from zero
 * after a delay that depends on its index. Real bars and placeholder bars both go through
 * GraphBarContainer, which gives every column an equal share of the row's width and a rounded
 * track that the bar fills from the bottom. When the list is empty, seven bars with shimmerEffect
 * and random remembered heights are shown instead, with no labels.
 */
package com.obrinix.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

@Composable
fun SevenDayActivityGraph(
    modifier: Modifier = Modifier,
    activityData: List<ActivityData>
) {
    // Calculate max value to scale the bars correctly
    val maxVal = (activityData.maxOfOrNull { it.value }?.toFloat() ?: 1f).coerceAtLeast(1f)

    // Remembered so placeholder heights stay fixed across recompositions. nextFloat is in [0, 1)
    // and is clamped, so each placeholder fills 20% to 80% of its track.
    val randomHeight = remember { List(7) { Random.nextFloat().coerceIn(0.2f, 0.8f) } }

    // Alignment.Bottom keeps the label rows aligned at the bottom of the 200dp area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(200.dp), // Fixed height for the chart area
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom
    ) {

        if (activityData.isEmpty()) {
            // Shimmering placeholder bars while there is no data
            randomHeight.forEach {
                GraphBarContainer(
                    bar = {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .width(16.dp)
                                .fillMaxHeight(it)
                                .shimmerEffect()
                        )
                    },
                    label = {}
                )
            }
        }
        else {
            activityData.forEachIndexed { index, data ->

                val normalizedHeight = (data.value.toFloat() / maxVal)
                // Values 3, 6 and 12 give maxVal 12 and heights 0.25, 0.5 and 1.0. If every value
                // is 0, maxVal is floored to 1, so each bar is 0 instead of NaN from 0/0.
                GraphBar(normalizedHeight, data.dayLabel, index)
            }
        }
    }
}
/**
 * value is a fraction of the track height, because it feeds fillMaxHeight.
 */
@Composable
fun RowScope.GraphBar(value: Float, dayLabel: String, index: Int) {
    // Starting false makes the first frame draw a zero height. Flipping the flag then makes
    // animateFloatAsState run from 0 up to value.
    var isAnimated by remember { mutableStateOf(false) }
    val animatedHeight by animateFloatAsState(
        targetValue = if (isAnimated) value else 0f,
        animationSpec = tween(durationMillis = 750, delayMillis = 80)
    )

    // The Unit key runs this once per entry into composition. A later change to value animates
    // from the current height, without the stagger delay.
    LaunchedEffect(Unit) {
        // Bar at index 3 waits 105 ms here, then the tween adds 80 ms more before the 750 ms
        // growth.
        delay(index * 35L)
        isAnimated = true
    }

    GraphBarContainer(
        bar = {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .width(16.dp)
                    .fillMaxHeight(animatedHeight) // drive height from animated value
                    .background(MaterialTheme.colorScheme.primary)
            )
        },
        label = {
            Text(
                text = dayLabel,
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    )
}
@Composable
private fun RowScope.GraphBarContainer(
    bar: @Composable BoxScope.() -> Unit,
    label: @Composable ColumnScope.() -> Unit
) {
    // Equal weights split the row width evenly, whatever the number of bars.
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the track all the height left after the spacer and the label. The bar's
        // fraction therefore applies to the track's height minus 4dp of padding at the top and
        // bottom.
        Box(
            modifier = Modifier
                .weight(1f)
                .width(24.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.surfaceContainerHighest)
                .padding(4.dp) ,
            contentAlignment = Alignment.BottomCenter
        ) {
            bar()
        }

        Spacer(modifier = Modifier.height(8.dp))

        label()
    }
}

@Composable
fun SevenDayActivityGraphPreview(
    activityData: List<ActivityData>,
) {
    val today: LocalDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date


    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {


        // The default Modifier is used, so the chart takes the full width at 200dp height.
        SevenDayActivityGraph(
            activityData = activityData
        )
    }
}
