package io.github.velvivex.charts.internal.barchart

import io.github.velvivex.charts.internal.common.model.ChartData
import kotlin.math.roundToInt

// Digits are about 0.6 em wide in the default font.
private const val LABEL_CHAR_WIDTH_EM = 0.6f

/**
 * Up to labelCount evenly spaced values from min to max, no closer together than minStep, so a
 * small range gets fewer ticks rather than repeated labels.
 */
internal fun buildYAxisTicks(
    min: Float,
    max: Float,
    labelCount: Int,
    minStep: Float,
): List<Float> {
    if (labelCount <= 0) return emptyList()
    if (labelCount == 1 || max <= min) return listOf(max)
    val step = maxOf((max - min) / (labelCount - 1), minStep)
    return List(((max - min) / step + 1e-4f).toInt() + 1) { min + it * step }
}

/** A tick as its label reads: whole numbers without a fraction, others with one decimal. */
internal fun formatYAxisTick(value: Float): String {
    val rounded = (value * 10).roundToInt() / 10f
    return if (rounded % 1f == 0f) rounded.toInt().toString() else rounded.toString()
}

internal fun estimateYAxisLabelWidthPx(
    ticks: List<Float>,
    labelFontSizePx: Float,
): Float = (ticks.maxOfOrNull { formatYAxisTick(it).length } ?: 0) * labelFontSizePx * LABEL_CHAR_WIDTH_EM

/** How many bars of minBarWidthPx, spacingPx apart, fit in viewportWidthPx; at least one. */
internal fun maxBarsThatFit(
    viewportWidthPx: Float,
    spacingPx: Float,
    minBarWidthPx: Float,
): Int = ((viewportWidthPx + spacingPx) / (minBarWidthPx + spacingPx)).toInt().coerceAtLeast(1)

/** The source index at the centre of each of barCount runs of consecutive points. */
internal fun compactDensityCenterIndices(
    sourceSize: Int,
    barCount: Int,
): List<Int> {
    val count = minOf(sourceSize, barCount)
    return List(count) { (it * sourceSize / count + ((it + 1) * sourceSize / count - 1)) / 2 }
}

/** One bar per run of consecutive points: their mean, under the label of the centre point. */
internal fun aggregateForCompactDensity(
    data: ChartData,
    barCount: Int,
): ChartData {
    val size = data.points.size
    val count = minOf(size, barCount)
    return ChartData(
        points = List(count) { data.points.subList(it * size / count, (it + 1) * size / count).average().toFloat() },
        labels = compactDensityCenterIndices(size, count).map { data.labels.getOrElse(it) { "" } },
    )
}

/** The bar under x, or -1 when x falls between bars or past the last one. */
internal fun barIndexAt(
    x: Float,
    barWidthPx: Float,
    spacingPx: Float,
    count: Int,
): Int {
    val index = (x / (barWidthPx + spacingPx)).toInt()
    return if (x >= 0f && index < count && x - index * (barWidthPx + spacingPx) <= barWidthPx) index else -1
}
