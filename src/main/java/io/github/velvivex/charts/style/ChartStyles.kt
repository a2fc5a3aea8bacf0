package io.github.velvivex.charts.style

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val palette = listOf(Color(0xFF1565C0), Color(0xFFE65100), Color(0xFF2E7D32), Color(0xFF6A1B9A))

/** The frame around a chart: modifierMain sizes it, innerPadding parts the header from the chart. */
data class ChartViewStyle(
    val modifierMain: Modifier = Modifier.fillMaxSize().padding(16.dp),
    val innerPadding: Dp = 12.dp,
)

/**
 * barColors gives one colour per bar, barColor the rest. minValue and maxValue fix the range that
 * bars and y-axis labels follow; left null, the data's range is used.
 */
data class BarChartStyle(
    val modifier: Modifier = Modifier.fillMaxSize(),
    val barColor: Color = palette[0],
    val barColors: List<Color> = emptyList(),
    val barAlpha: Float = 1f,
    val space: Dp = 4.dp,
    val minBarWidth: Dp = 12.dp,
    val minValue: Float? = null,
    val maxValue: Float? = null,
    val yAxisLabelCount: Int = 5,
    val yAxisLabelsVisible: Boolean = true,
    val yAxisLabelSize: TextUnit = 12.sp,
    val zoomControlsVisible: Boolean = true,
    val chartViewStyle: ChartViewStyle = ChartViewStyle(),
)

/** colors gives one colour per category; a category past its end takes the last one. */
data class StackedBarChartStyle(
    val modifier: Modifier = Modifier.fillMaxSize(),
    val colors: List<Color> = palette,
    val space: Dp = 8.dp,
    val minBarWidth: Dp = 24.dp,
    val chartViewStyle: ChartViewStyle = ChartViewStyle(),
)

/** colors gives one colour per item; an item past its end is drawn in axisColor. */
data class RadarChartStyle(
    val modifier: Modifier = Modifier.fillMaxSize(),
    val colors: List<Color> = palette,
    val axisColor: Color = Color(0xFF9E9E9E),
    val selectedAxisColor: Color = Color(0xFFD81B60),
    val chartViewStyle: ChartViewStyle = ChartViewStyle(),
)
