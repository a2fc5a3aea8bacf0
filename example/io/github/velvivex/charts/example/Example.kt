/*
 * Opens one window that shows all three public charts on sample data and prints each index a chart
 * reports through its callback. The bar chart gets one series, and the stacked bar and radar
 * charts share one multi-series set.
 */
package io.github.velvivex.charts.example

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.singleWindowApplication
import io.github.velvivex.charts.BarChart
import io.github.velvivex.charts.RadarChart
import io.github.velvivex.charts.StackedBarChart
import io.github.velvivex.charts.internal.common.model.ChartData
import io.github.velvivex.charts.internal.common.model.MultiChartData
import io.github.velvivex.charts.internal.common.model.MultiChartItem
import kotlin.math.sin

/** A window with the three charts on sample data; prints each index that a chart reports. */
fun main() {
    // There are 60 points following a sine wave, so the values run from 50 - 40 = 10 to 50 + 40 =
    // 90. They are labelled "Month 1" to "Month 60".
    val visits = ChartData(List(60) { 50f + 40f * sin(it / 6f) }, List(60) { "Month ${it + 1}" })
    // Each item has one value per category, so both lists have three values to match the three
    // category names.
    val items = listOf(MultiChartItem("North", listOf(3f, 2f, 1f)), MultiChartItem("South", listOf(1f, 3f, 2f)))
    val sales = MultiChartData(items, listOf("Books", "Music", "Games"))
    singleWindowApplication(title = "Charts") {
        Column {
            // Both rows have weight 1f, so the bar chart gets the top half of the window height
            // and the other two charts share the bottom half.
            Row(Modifier.weight(1f)) { BarChart(visits, "Monthly visits") { println("bar: $it") } }
            Row(Modifier.weight(1f)) {
                // Inside the bottom row, the equal weights split the width in half between the
                // stacked bar chart and the radar chart.
                Row(Modifier.weight(1f)) { StackedBarChart(sales, "Sales") { println("stacked bar: $it") } }
                Row(Modifier.weight(1f)) { RadarChart(sales) { println("radar: $it") } }
            }
        }
    }
}
