package io.github.velvivex.charts.internal.common.model

/**
 * The values of a bar chart, one label per point. A blank or missing label reads as the point's
 * 1-based position.
 */
data class ChartData(
    val points: List<Float>,
    val labels: List<String> = emptyList(),
)

/** One item of a stacked bar or radar chart: its label and one value per category. */
data class MultiChartItem(
    val label: String,
    val values: List<Float>,
)

/** Items whose values follow the order of categories. */
data class MultiChartData(
    val items: List<MultiChartItem>,
    val categories: List<String>,
)

/** minValue and maxValue where set, else the data's own range, widened to take in zero. */
internal fun resolveBarRange(
    data: ChartData,
    minValue: Float?,
    maxValue: Float?,
): Pair<Float, Float> =
    (minValue ?: minOf(0f, data.points.minOrNull() ?: 0f)) to
        (maxValue ?: maxOf(0f, data.points.maxOrNull() ?: 0f))

/**
 * Heights from 0 to 1 against min..max. A fixed range clips the values outside it; an empty range
 * gives 0 for every value.
 */
internal fun normalizeBarValues(
    data: ChartData,
    min: Float,
    max: Float,
    hasFixedRange: Boolean,
): List<Float> =
    data.points.map { value ->
        val normalized = if (max > min) (value - min) / (max - min) else 0f
        if (hasFixedRange) normalized.coerceIn(0f, 1f) else normalized
    }
