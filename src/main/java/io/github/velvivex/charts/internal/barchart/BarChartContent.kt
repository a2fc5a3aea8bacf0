/*
 * Draws the bar chart body and keeps its animated bar heights. rememberBarChartAnimatedValues
 * holds one Animatable per bar and hands them to animateStackedBars whenever the targets change.
 * BarChartContent places the y-axis labels by their share of the fixed range, then draws the bars
 * on a Canvas. The bars either fill the width or are minBarWidthPx times zoomScale wide and
 * scroll. This composable holds no selection state of its own: taps and drags become bar indices
 * through barIndexAt or plain division, and are passed back through the callbacks.
 */
package io.github.velvivex.charts.internal.barchart

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import io.github.velvivex.charts.internal.barstackedchart.animateStackedBars
import io.github.velvivex.charts.internal.common.composable.zoomInScale
import io.github.velvivex.charts.internal.common.model.ChartData
import io.github.velvivex.charts.style.BarChartStyle
import kotlinx.coroutines.coroutineScope

// Bars other than the selected one are drawn at this share of their alpha.
private const val UNSELECTED_ALPHA = 0.4f

/** One animated height per bar, by the same rules as the stacked bars. */
@Composable
internal fun rememberBarChartAnimatedValues(
    data: ChartData,
    targetNormalized: List<Float>,
    isPreview: Boolean,
    animateOnStart: Boolean,
): List<Animatable<Float, AnimationVector1D>> {
    // This flag stays false until the first launch of the effect finishes. It is handed to
    // animateStackedBars and survives recomposition.
    val hasInitialized = remember { mutableStateOf(false) }
    // The key is only the bar count. New data of the same length therefore reuses the existing
    // Animatables, which carry their current heights. A change in the count creates fresh ones
    // starting at 0.
    val animatedValues = remember(data.points.size) { List(data.points.size) { Animatable(0f) } }
    // A change to either key cancels the running launch and starts a new one.
    LaunchedEffect(animatedValues, targetNormalized) {
        // coroutineScope returns only after every coroutine started inside it completes, so the
        // flag below is set only once all animation work is done.
        coroutineScope {
            animateStackedBars(animatedValues, targetNormalized, isPreview, animateOnStart, hasInitialized)
        }
        // This is not reached if a key change cancels the effect first, so the flag then stays
        // false.
        hasInitialized.value = true
    }
    return animatedValues
}

/**
 * The y-axis labels and the bars. A tap on a bar toggles it, a tap beside the bars clears the
 * selection, a drag selects the bar under the pointer and a double tap zooms scrollable bars in.
 */
@Composable
internal fun BarChartContent(
    data: ChartData,
    style: BarChartStyle,
    interactionEnabled: Boolean,
    fillAvailableWidth: Boolean,
    animatedValues: List<Animatable<Float, AnimationVector1D>>,
    barColors: List<Color>,
    baseBarColor: Color,
    fixedMin: Float,
    fixedMax: Float,
    isScrollable: Boolean,
    spacingPx: Float,
    minBarWidthPx: Float,
    scrollState: ScrollState,
    zoomScale: Float,
    zoomMin: Float,
    zoomMax: Float,
    zoomStep: Float,
    selectedIndex: Int,
    onToggleSelection: (Int) -> Unit,
    onSelectIndex: (Int) -> Unit,
    onClearSelection: () -> Unit,
    onZoomScaleChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val count = data.points.size
    // The pointerInput blocks are keyed only on layout values. These wrappers let them call the
    // latest callbacks without restarting gesture detection.
    val toggle by rememberUpdatedState(onToggleSelection)
    val select by rememberUpdatedState(onSelectIndex)
    val clear by rememberUpdatedState(onClearSelection)
    // This reads zoomScale from the current composition, so each double tap zooms in one step from
    // the scale that is on screen.
    val zoomIn by rememberUpdatedState { onZoomScaleChange(zoomInScale(zoomScale, zoomStep, zoomMin, zoomMax)) }
    Row(modifier = modifier) {
        if (style.yAxisLabelsVisible) {
            val ticks = buildYAxisTicks(fixedMin, fixedMax, style.yAxisLabelCount, 1f)
            val labelWidthPx = with(density) { estimateYAxisLabelWidthPx(ticks, style.yAxisLabelSize.toPx()) }
            BoxWithConstraints(Modifier.fillMaxHeight().width(with(density) { labelWidthPx.toDp() })) {
                val labelHeight = with(density) { style.yAxisLabelSize.toDp() }
                ticks.forEach { tick ->
                    val fraction = if (fixedMax > fixedMin) (tick - fixedMin) / (fixedMax - fixedMin) else 1f
                    Text(
                        text = formatYAxisTick(tick),
                        modifier = Modifier.align(Alignment.TopEnd).offset(y = maxHeight * (1f - fraction) - labelHeight / 2),
                        fontSize = style.yAxisLabelSize,
                        softWrap = false,
                    )
                }
            }
            // This is the same gap constant that the caller subtracts when it measures the
            // viewport width.
            Spacer(Modifier.width(Y_AXIS_CHART_GAP))
        }
        BoxWithConstraints(Modifier.weight(1f).fillMaxHeight()) {
            val barWidthPx =
                if (fillAvailableWidth) {
                    ((constraints.maxWidth - spacingPx * (count - 1)) / count.coerceAtLeast(1)).coerceAtLeast(0f)
                } else {
                    // For example, an 8 px minimum bar at zoom 2 is drawn 16 px wide.
                    minBarWidthPx * zoomScale
                }
            // This spans count bars and count - 1 gaps: 5 × 192 + 4 × 10 = 1000 px. It is clamped
            // to 0 for an empty chart.
            val contentWidthPx = (count * (barWidthPx + spacingPx) - spacingPx).coerceAtLeast(0f)
            Canvas(
                modifier =
                    Modifier
                        .horizontalScroll(scrollState, enabled = isScrollable)
                        .width(with(density) { contentWidthPx.toDp() })
                        .fillMaxHeight()
                        .then(
                            if (!interactionEnabled) {
                                Modifier
                            } else {
                                // The keys restart tap detection whenever the bar geometry
                                // changes, so hit-testing never uses stale widths.
                                Modifier.pointerInput(count, barWidthPx, spacingPx, isScrollable) {
                                    // With a null onDoubleTap, taps fire at once instead of
                                    // waiting to rule out a second tap. Only scrollable charts pay
                                    // that delay.
                                    detectTapGestures(
                                        onDoubleTap = if (isScrollable) { _ -> zoomIn() } else null,
                                        onTap = { offset ->
                                            val index = barIndexAt(offset.x, barWidthPx, spacingPx, count)
                                            if (index == -1) clear() else toggle(index)
                                        },
                                    )
                                }
                            },
                        ).then(
                            // Scrollable bars leave the horizontal drag to the scroll.
                            if (!interactionEnabled || isScrollable) {
                                Modifier
                            } else {
                                Modifier.pointerInput(count, barWidthPx, spacingPx) {
                                    // The index is not bounds-checked here. For example, with 40
                                    // px bars and 10 px spacing, x = 95 gives 1, and a gap maps to
                                    // the bar before it. Negative or past-the-end values go to
                                    // onSelectIndex as they are.
                                    detectHorizontalDragGestures { change, _ ->
                                        select((change.position.x / (barWidthPx + spacingPx)).toInt())
                                    }
                                }
                            },
                        ),
            ) {
                // Each value is the bar's height as a fraction of the canvas height, and each bar
                // grows up from the bottom edge.
                animatedValues.forEachIndexed { index, animatable ->
                    val color = barColors.getOrElse(index) { baseBarColor }
                    val height = size.height * animatable.value
                    drawRect(
                        color = if (selectedIndex == -1 || selectedIndex == index) color else color.copy(alpha = color.alpha * UNSELECTED_ALPHA),
                        topLeft = Offset(index * (barWidthPx + spacingPx), size.height - height),
                        size = Size(barWidthPx, height),
                    )
                }
            }
        }
    }
}
