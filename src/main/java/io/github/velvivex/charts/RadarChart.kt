package io.github.velvivex.charts

import androidx.compose.runtime.Composable
import io.github.velvivex.charts.internal.common.composable.Chart
import io.github.velvivex.charts.internal.common.model.MultiChartData
import io.github.velvivex.charts.style.RadarChartStyle
import io.github.velvivex.charts.internal.radarchart.RadarChart as InternalRadarChart

/**
 * One axis per category of data and one polygon per item. A drag reports the index of the axis
 * under the pointer to onValueChanged, and -1 on release.
 */
@Composable
fun RadarChart(
    data: MultiChartData,
    style: RadarChartStyle = RadarChartStyle(),
    interactionEnabled: Boolean = true,
    animateOnStart: Boolean = true,
    onValueChanged: (Int) -> Unit = {},
) {
    Chart(style.chartViewStyle) {
        InternalRadarChart(data, style, interactionEnabled, animateOnStart, onValueChanged)
    }
}
