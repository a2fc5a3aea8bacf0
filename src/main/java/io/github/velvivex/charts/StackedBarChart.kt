package io.github.velvivex.charts

import androidx.compose.runtime.Composable
import io.github.velvivex.charts.internal.common.composable.Chart
import io.github.velvivex.charts.internal.common.model.MultiChartData
import io.github.velvivex.charts.style.StackedBarChartStyle
import io.github.velvivex.charts.internal.barstackedchart.StackedBarChart as InternalStackedBarChart

/**
 * One bar per item of data, its values stacked in category order. A tap selects a bar and reports
 * its index to onValueChanged, -1 when the selection clears; an in-range selectedBarIndex forces it.
 */
@Composable
fun StackedBarChart(
    data: MultiChartData,
    title: String = "",
    style: StackedBarChartStyle = StackedBarChartStyle(),
    interactionEnabled: Boolean = true,
    animateOnStart: Boolean = true,
    selectedBarIndex: Int = -1,
    onValueChanged: (Int) -> Unit = {},
) {
    Chart(style.chartViewStyle) {
        InternalStackedBarChart(data, title, style, interactionEnabled, animateOnStart, selectedBarIndex, onValueChanged)
    }
}
