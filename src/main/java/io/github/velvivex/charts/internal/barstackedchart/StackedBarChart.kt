/*
 * Draws one stacked bar per item. Each item's values are summed into a total, the totals are
 * normalised against the largest one, and those fractions are animated through
 * initializeStackedBars. Selection lives in selectedSourceIndex, but an in-range selectedBarIndex
 * overrides it and blocks taps from changing it. The bars fill the width unless that would make
 * them narrower than minBarWidth; they then keep the minimum width and scroll. Each bar's animated
 * height is split among its categories in proportion to their values.
 */
package io.github.velvivex.charts.internal.barstackedchart

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import io.github.velvivex.charts.internal.barchart.barIndexAt
import io.github.velvivex.charts.internal.common.composable.ChartHeaderLayout
import io.github.velvivex.charts.internal.common.model.MultiChartData
import io.github.velvivex.charts.style.StackedBarChartStyle

// Bars other than the selected one are drawn at this alpha.
private const val UNSELECTED_ALPHA = 0.4f

/**
 * One bar per item, its values stacked from the bottom in category order, against the largest
 * total. A tap on a bar toggles its selection, and the header then reads its label and total.
 */
@Composable
internal fun StackedBarChart(
    data: MultiChartData,
    title: String,
    style: StackedBarChartStyle,
    interactionEnabled: Boolean,
    animateOnStart: Boolean,
    selectedBarIndex: Int = -1,
    onValueChanged: (Int) -> Unit = {},
) {
    val isPreview = LocalInspectionMode.current
    val count = data.items.size
    val totals = remember(data) { data.items.map { it.values.sum() } }
    val targetNormalized =
        remember(totals) {
            // An empty list gives 0, and a largest total that is not positive makes every target
            // 0. For example, totals 4 and 8 give 0.5 and 1.0.
            val maxTotal = totals.maxOrNull() ?: 0f
            totals.map { if (maxTotal > 0f) it / maxTotal else 0f }
        }
    val hasInitialized = remember { mutableStateOf(false) }
    // As in the bar chart, the key is only the item count, so new data of the same length animates
    // from the current heights.
    val animatedValues = remember(count) { List(count) { Animatable(0f) } }
    LaunchedEffect(animatedValues, targetNormalized) {
        initializeStackedBars(data, hasInitialized, animatedValues, targetNormalized, isPreview, animateOnStart)
    }
    val selectedSourceIndex = remember { mutableIntStateOf(-1) }
    // An out-of-range index counts as no forced selection.
    val forcedSelectedIndex = if (selectedBarIndex in 0 until count) selectedBarIndex else -1
    val hasForcedSelection = forcedSelectedIndex != -1
    // This runs when the bar count changes, with the new count, the forced flag and the selection
    // state.
    LaunchedEffect(count) {
        clearStackedBarSelectionIfOutOfRange(hasForcedSelection, count, onValueChanged, selectedSourceIndex)
    }
    // Any new data object triggers this reset, because an old index may now name a different item.
    LaunchedEffect(data) {
        resetStackedBarSelection(hasForcedSelection, onValueChanged, selectedSourceIndex)
    }
    val selectedIndex = if (hasForcedSelection) forcedSelectedIndex else selectedSourceIndex.intValue
    // A tap on the selected bar, or beside the bars, gives -1.
    val toggle by rememberUpdatedState { index: Int ->
        val next = if (index == selectedSourceIndex.intValue) -1 else index
        // A forced selection blocks every change. No callback fires when the value stays the same:
        // for example, a tap beside the bars with nothing selected gives -1 again.
        if (!hasForcedSelection && next != selectedSourceIndex.intValue) {
            selectedSourceIndex.intValue = next
            onValueChanged(next)
        }
    }
    Column(modifier = style.modifier) {
        // While a bar is selected, the title is replaced by that item's label and total. For
        // example, values 3, 2 and 1 read "North: 6.0".
        ChartHeaderLayout(
            title = if (selectedIndex == -1) title else "${data.items[selectedIndex].label}: ${totals[selectedIndex]}",
            modifier = Modifier.fillMaxWidth(),
        )
        BoxWithConstraints(Modifier.fillMaxWidth().weight(1f).padding(top = style.chartViewStyle.innerPadding)) {
            val density = LocalDensity.current
            val spacingPx = with(density) { style.space.toPx() }
            val minBarWidthPx = with(density) { style.minBarWidth.toPx() }
            val viewportWidthPx = constraints.maxWidth.toFloat()
            // For example, 300 px, 10 px spacing and 3 items give (300 - 20) / 3 ≈ 93.3 px per
            // bar.
            val fitBarWidthPx = (viewportWidthPx - spacingPx * (count - 1)) / count.coerceAtLeast(1)
            // With a 100 px minimum, that example becomes scrollable: 3 × 110 - 10 = 320 px of
            // content in a 300 px viewport.
            val isScrollable = fitBarWidthPx < minBarWidthPx
            val barWidthPx = if (isScrollable) minBarWidthPx else fitBarWidthPx
            val contentWidthPx = (count * (barWidthPx + spacingPx) - spacingPx).coerceAtLeast(0f)
            val scrollState = rememberScrollState()
            // This runs again whenever the content width, the viewport width or scrollability
            // changes, handing the new sizes and the scroll state to clampStackedBarScroll.
            LaunchedEffect(contentWidthPx, viewportWidthPx, isScrollable) {
                clampStackedBarScroll(contentWidthPx, viewportWidthPx, isScrollable, scrollState)
            }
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
                                Modifier.pointerInput(count, barWidthPx, spacingPx) {
                                    // A tap between or past the bars gives -1. That clears the
                                    // selection, or does nothing when nothing is selected.
                                    detectTapGestures { offset -> toggle(barIndexAt(offset.x, barWidthPx, spacingPx, count)) }
                                }
                            },
                        ),
            ) {
                data.items.forEachIndexed { index, item ->
                    val barHeight = size.height * animatedValues[index].value
                    // Segments stack upwards from the bottom edge, with top moving up by each
                    // segment's height.
                    var top = size.height
                    item.values.forEachIndexed { category, value ->
                        val height = if (totals[index] > 0f) barHeight * value / totals[index] else 0f
                        top -= height
                        val color = style.colors.getOrElse(category) { style.colors.last() }
                        drawRect(
                            color = if (selectedIndex == -1 || selectedIndex == index) color else color.copy(alpha = UNSELECTED_ALPHA),
                            topLeft = Offset(index * (barWidthPx + spacingPx), top),
                            size = Size(barWidthPx, height),
                        )
                    }
                }
            }
        }
    }
}
