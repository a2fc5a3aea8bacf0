package io.github.velvivex.charts

import androidx.compose.runtime.Composable
import io.github.velvivex.charts.internal.common.composable.Chart
import io.github.velvivex.charts.internal.common.model.ChartData
import io.github.velvivex.charts.style.BarChartStyle
import io.github.velvivex.charts.internal.barchart.BarChart as InternalBarChart

/**
 * A bar per point of chartData under title. A tap selects a bar and reports its index to
 * onValueChanged, -1 when the selection clears; an in-range selectedBarIndex forces the selection.
 */
@Composable
fun BarChart(
    chartData: ChartData,
    title: String = "",
    style: BarChartStyle = BarChartStyle(),
    interactionEnabled: Boolean = true,
    animateOnStart: Boolean = true,
    selectedBarIndex: Int = -1,
    onValueChanged: (Int) -> Unit = {},
) {
    Chart(style.chartViewStyle) {
        InternalBarChart(chartData, title, style, interactionEnabled, animateOnStart, selectedBarIndex, onValueChanged)
    }
}
