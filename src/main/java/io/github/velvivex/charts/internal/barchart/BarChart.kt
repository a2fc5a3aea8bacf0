/*
 * Lays out a bar chart as an optional header above the plot, deciding from the available width how
 * many bars fit. Source data drives the value range, y-axis ticks and the axis width, which sets
 * the viewport width and the fitting bar count. When there are more points than fit, the chart is
 * dense: compact mode swaps in aggregated data and per-bar colors, while expanded mode scrolls
 * horizontally with zoom controls. Selection is either forced by the caller or held internally and
 * reported through onValueChanged, and the selected bar replaces the title. The header and the
 * content share the dense-expanded and zoom state.
 */
package io.github.velvivex.charts.internal.barchart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.velvivex.charts.internal.common.composable.rememberDenseExpandedState
import io.github.velvivex.charts.internal.common.composable.rememberZoomScaleState
import io.github.velvivex.charts.internal.common.composable.zoomInScale
import io.github.velvivex.charts.internal.common.composable.zoomOutScale
import io.github.velvivex.charts.internal.common.model.ChartData
import io.github.velvivex.charts.internal.common.model.normalizeBarValues
import io.github.velvivex.charts.internal.common.model.resolveBarRange
import io.github.velvivex.charts.style.BarChartStyle

/**
 * Zoom scale bounds and step; the scale starts at ZOOM_MIN, and the same values go to the header
 * buttons and to the content.
 */
private const val ZOOM_MIN = 1f
private const val ZOOM_MAX = 4f
private const val ZOOM_STEP = 1.25f
/**
 * Space between the y-axis labels and the plot; it is subtracted from the viewport only while
 * labels are visible.
 */
internal val Y_AXIS_CHART_GAP: Dp = 10.dp

/**
 * A selectedBarIndex inside the displayed data overrides interactive selection; -1 or any
 * out-of-range value leaves selection to taps.
 */
@Composable
internal fun BarChart(
    chartData: ChartData,
    title: String,
    style: BarChartStyle,
    interactionEnabled: Boolean,
    animateOnStart: Boolean,
    selectedBarIndex: Int = -1,
    onValueChanged: (Int) -> Unit = {},
) {
    // Keyed on the color list and alpha, so the alpha copy is redone only when either changes.
    val sourceBarColors =
        remember(style.barColors, style.barAlpha) {
            style.barColors.map { baseColor ->
                baseColor.copy(alpha = style.barAlpha)
            }
        }
    // Fallback color for compact bars whose center source index has no entry in barColors.
    val baseBarColor = style.barColor.copy(alpha = style.barAlpha)
    val isPreview = LocalInspectionMode.current
    BoxWithConstraints(modifier = style.modifier) {
        val density = LocalDensity.current
        val spacingPx = with(density) { style.space.toPx() }
        val minBarWidthPx = with(density) { style.minBarWidth.toPx() }
        val sourceDataSize = chartData.points.size
        // The range comes from the unaggregated source data so the ticks, and therefore the axis
        // width, do not depend on compact aggregation. Otherwise, aggregation would change the
        // viewport width, which feeds back into maxFitBars and the aggregation.
        val (sourceFixedMin, sourceFixedMax) =
            remember(chartData, style.minValue, style.maxValue) {
                resolveBarRange(chartData, style.minValue, style.maxValue)
            }
        val yAxisTicks =
            remember(sourceFixedMin, sourceFixedMax, style.yAxisLabelCount) {
                buildYAxisTicks(
                    sourceFixedMin,
                    sourceFixedMax,
                    style.yAxisLabelCount,
                    1f,
                )
            }
        val yAxisWidthPx =
            if (style.yAxisLabelsVisible) {
                estimateYAxisLabelWidthPx(
                    ticks = yAxisTicks,
                    labelFontSizePx = with(density) { style.yAxisLabelSize.toPx() },
                )
            } else {
                0f
            }
        val yAxisGapPx = if (style.yAxisLabelsVisible) with(density) { Y_AXIS_CHART_GAP.toPx() } else 0f
        // For example, maxWidth 300 px with a 40 px axis and a 10 px gap gives 250 px; coercing to
        // 1 keeps the width positive when labels are wider than the space.
        val viewportWidthPx = (constraints.maxWidth - yAxisWidthPx - yAxisGapPx).coerceAtLeast(1f)
        val maxFitBars =
            remember(viewportWidthPx, spacingPx, minBarWidthPx) {
                maxBarsThatFit(viewportWidthPx, spacingPx, minBarWidthPx)
            }
        // For example, 120 points with 50 fitting bars is dense, while 50 points is not.
        val isDenseData = remember(sourceDataSize, maxFitBars) { sourceDataSize > maxFitBars }
        var denseExpanded by rememberDenseExpandedState(isDenseData)
        // In compact mode dense data is aggregated so that every bar fits the viewport.
        val compactDenseMode = isDenseData && !denseExpanded
        // Source indices at the center of each compact bar; they are used only to pick bar colors.
        val compactBarCenterIndices =
            remember(sourceDataSize, compactDenseMode, maxFitBars) {
                if (compactDenseMode) compactDensityCenterIndices(sourceDataSize, maxFitBars) else emptyList()
            }
        val data =
            remember(chartData, compactDenseMode, maxFitBars) {
                if (compactDenseMode) aggregateForCompactDensity(chartData, maxFitBars) else chartData
            }
        // An empty color list stays empty, expanded or sparse data keeps the source colors by
        // index, and compact bars take the color of their center source point.
        val barColors =
            remember(sourceBarColors, compactBarCenterIndices, compactDenseMode, baseBarColor) {
                when {
                    sourceBarColors.isEmpty() -> emptyList()
                    !compactDenseMode -> sourceBarColors
                    else ->
                        compactBarCenterIndices.map { sourceIndex ->
                            sourceBarColors.getOrElse(sourceIndex) { baseBarColor }
                        }
                }
            }

        val dataSize = data.points.size
        // True when either bound is set, even if only one is.
        val hasFixedRange = style.minValue != null || style.maxValue != null
        // Unlike the tick range, this range is resolved from the displayed data, which is
        // aggregated in compact mode, so bar heights follow the aggregated values.
        val (fixedMin, fixedMax) =
            remember(data, style) {
                resolveBarRange(data, style.minValue, style.maxValue)
            }
        val animatedValues =
            rememberBarChartAnimatedValues(
                data = data,
                targetNormalized =
                    remember(data, fixedMin, fixedMax, hasFixedRange) {
                        normalizeBarValues(data, fixedMin, fixedMax, hasFixedRange)
                    },
                isPreview = isPreview,
                animateOnStart = animateOnStart,
            )
        // Only expanded dense data scrolls; every other case fits all bars into the available
        // width.
        val isScrollable = isDenseData && denseExpanded
        val scrollState = rememberScrollState()
        var zoomScale by rememberZoomScaleState(isScrollable, ZOOM_MIN, ZOOM_MAX, ZOOM_MIN)
        var selectedIndexFromInteraction by remember { mutableIntStateOf(-1) }
        // For example, with 10 bars, selectedBarIndex 12 becomes -1, so interaction takes over.
        val forcedSelectedIndex = if (selectedBarIndex in 0 until dataSize) selectedBarIndex else -1
        val hasForcedSelection = forcedSelectedIndex != -1

        // Clears and reports an interactive selection that now points past the last bar after the
        // data shrinks.
        LaunchedEffect(dataSize) {
            if (!hasForcedSelection && selectedIndexFromInteraction >= dataSize) {
                selectedIndexFromInteraction = -1
                onValueChanged(-1)
            }
        }
        // Any new data, including a switch between compact and expanded mode, clears the
        // interactive selection because its index refers to a different set of bars.
        LaunchedEffect(data) {
            if (!hasForcedSelection && selectedIndexFromInteraction != -1) {
                selectedIndexFromInteraction = -1
                onValueChanged(-1)
            }
        }
        val effectiveSelectedIndex =
            if (forcedSelectedIndex == -1) selectedIndexFromInteraction else forcedSelectedIndex
        val resolvedTitle =
            remember(title, data, effectiveSelectedIndex) {
                // Without a selection, the caller's title is shown; otherwise, the selected bar's
                // label and value are shown.
                if (effectiveSelectedIndex == -1) title else resolveSelectedBarTitle(data, effectiveSelectedIndex)
            }
        // Does nothing while selection is forced. Out-of-range indices clear the selection, and
        // onValueChanged fires only on a real change, so repeated taps on the same bar report
        // once.
        val selectOrToggle: (Int) -> Unit = { index ->
            if (!hasForcedSelection) {
                val clamped = if (index in 0 until dataSize) index else -1
                if (selectedIndexFromInteraction != clamped) {
                    selectedIndexFromInteraction = clamped
                    onValueChanged(clamped)
                }
            }
        }
        // Tapping the bar that is already selected clears it; any other index selects that bar.
        val toggleBySpacerTap: (Int) -> Unit = { spacerIndex ->
            val currentSelected =
                if (hasForcedSelection) forcedSelectedIndex else selectedIndexFromInteraction
            if (currentSelected == spacerIndex && currentSelected != -1) {
                selectOrToggle(-1)
            } else {
                selectOrToggle(spacerIndex)
            }
        }

        val showZoomControlsInHeader = isScrollable && style.zoomControlsVisible
        val showCompactToggle = isDenseData
        // The header is skipped when it would be empty, and then the content gets no top padding
        // either.
        val showHeader = resolvedTitle.isNotBlank() || showCompactToggle || showZoomControlsInHeader

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (showHeader) {
                BarChartHeader(
                    title = resolvedTitle,
                    style = style,
                    showCompactToggle = showCompactToggle,
                    denseExpanded = denseExpanded,
                    onToggleCompactExpansion = { denseExpanded = !denseExpanded },
                    showZoomControlsInHeader = showZoomControlsInHeader,
                    zoomScale = zoomScale,
                    zoomMin = ZOOM_MIN,
                    zoomMax = ZOOM_MAX,
                    onDecreaseZoom = {
                        zoomScale = zoomOutScale(zoomScale, ZOOM_STEP, ZOOM_MIN, ZOOM_MAX)
                    },
                    onIncreaseZoom = {
                        zoomScale = zoomInScale(zoomScale, ZOOM_STEP, ZOOM_MIN, ZOOM_MAX)
                    },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Non-scrolling charts stretch the bars to the available width, and the content can
            // also change the zoom scale through onZoomScaleChange.
            BarChartContent(
                data = data,
                style = style,
                interactionEnabled = interactionEnabled,
                fillAvailableWidth = !isScrollable,
                animatedValues = animatedValues,
                barColors = barColors,
                baseBarColor = baseBarColor,
                fixedMin = fixedMin,
                fixedMax = fixedMax,
                isScrollable = isScrollable,
                spacingPx = spacingPx,
                minBarWidthPx = minBarWidthPx,
                scrollState = scrollState,
                zoomScale = zoomScale,
                zoomMin = ZOOM_MIN,
                zoomMax = ZOOM_MAX,
                zoomStep = ZOOM_STEP,
                selectedIndex = effectiveSelectedIndex,
                onToggleSelection = toggleBySpacerTap,
                onSelectIndex = selectOrToggle,
                onClearSelection = { selectOrToggle(-1) },
                onZoomScaleChange = { zoomScale = it },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(top = if (showHeader) style.chartViewStyle.innerPadding else 0.dp),
            )
        }
    }
}

/**
 * A missing or blank label falls back to the 1-based position, so index 2 without a label reads
 * "3", or "3: " followed by the point when one exists at that index.
 */
private fun resolveSelectedBarTitle(
    data: ChartData,
    selectedIndex: Int,
): String {
    val label =
        data.labels
            .getOrElse(selectedIndex) { "" }
            .ifBlank { (selectedIndex + 1).toString() }
    val value = data.points.getOrNull(selectedIndex)
    return if (value == null) label else "$label: $value"
}
