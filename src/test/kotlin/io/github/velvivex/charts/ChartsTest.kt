/*
 * Drives the public BarChart, StackedBarChart and RadarChart composables through a Compose test
 * rule. Each chart is rendered in a fixed 400 × 300dp frame and worked with taps, swipes and
 * button clicks. The tests check the texts on screen, captured pixel colours and the indices the
 * selection callback adds to reported. JUnit builds a new instance per test, so reported starts
 * empty in each one.
 */
package io.github.velvivex.charts

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import io.github.velvivex.charts.internal.common.model.*
import io.github.velvivex.charts.style.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

// Each chart is 400dp wide; three bars 50dp apart are then 100dp wide, at x 0, 150 and 300dp.
class ChartsTest {
    @get:Rule val rule = createComposeRule()
    private val reported = mutableListOf<Int>()
    /**
     * This replaces the default padded frame, so dp coordinates in the tests are measured from the
     * chart frame's top left corner.
     */
    private val view = ChartViewStyle(Modifier.size(400.dp, 300.dp))
    private val barStyle = BarChartStyle(space = 50.dp, yAxisLabelsVisible = false, chartViewStyle = view)
    private val points = listOf(2f, 1f, 4f)

    /**
     * Points default to y 280dp, 20dp above the bottom of the frame.
     */
    private fun TouchInjectionScope.at(x: Int, y: Int = 280) = Offset(x.dp.toPx(), y.dp.toPx())

    private fun tap(x: Int) = rule.onRoot().performTouchInput { click(at(x)) }

    /**
     * Offsets are given in dp and scaled by density into pixels.
     */
    private fun swipe(from: Offset, to: Offset) = rule.onRoot().performTouchInput { swipe(from * density, to * density) }

    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()

    /**
     * With the range 0..4, heights are 0.5, 0.25 and 1. Only the third bar reaches y 120dp. At y
     * 260 the first two bars show their own colours, while y 120 over the first bar and y 220 over
     * the second lie above them.
     */
    @Test fun barHeightsFollowValuesInTheirColoursUnderTheTitle() {
        val colors = listOf(Color.Red, Color.Green, Color.Blue)
        rule.setContent { BarChart(ChartData(points), "Title", barStyle.copy(barColors = colors, yAxisLabelsVisible = true)) }
        // Besides the title, 0, 2 and 4 must appear as y-axis labels.
        listOf("Title", "0", "2", "4").forEach(::shows)
        val pixels = rule.onRoot().captureToImage().toPixelMap()
        // dp coordinates are turned into pixel-map indices by multiplying by density.
        val at = { x: Int, y: Int -> pixels[(x * rule.density.density).toInt(), (y * rule.density.density).toInt()] }
        assertEquals(listOf(Color.Blue, Color.Red, Color.Green), listOf(at(350, 120), at(50, 260), at(200, 260)))
        assert(at(50, 120) != Color.Red && at(200, 220) != Color.Green)
    }

    @Test fun tapsAndDragsSelectBars() {
        // The blank second label reads as its position, 2.
        rule.setContent { BarChart(ChartData(points, listOf("a", " ", "c")), "Title", barStyle) { reported += it } }
        tap(50).also { shows("a: 2.0") }
        tap(50).also { shows("Title") }
        tap(200).also { shows("2: 1.0") }
        // x 125dp falls in the 50dp gap between the first two bars, which clears the selection.
        tap(125).also { shows("Title") }
        // A swipe from the left to the right edge passes over bars 0, 1 and 2 in turn.
        swipe(Offset(10f, 280f), Offset(390f, 280f))
        shows("c: 4.0")
        assertEquals(listOf(0, -1, 1, -1, 0, 1, 2), reported)
    }

    @Test fun forcedSelectionIgnoresTaps() {
        // The forced index shows bar 3's value, 4.0, and taps neither change it nor report
        // anything.
        rule.setContent { BarChart(ChartData(points), "Title", barStyle, selectedBarIndex = 2) { reported += it } }
        tap(50).also { shows("3: 4.0") }
        assertEquals(listOf<Int>(), reported)
    }

    @Test fun denseDataIsCompactUntilExpandedIntoZoomableBars() {
        // With 4dp spacing, 60 points are too many to fit, so the chart starts compact. The first
        // compact bar shows p0 with the mean, 0.5, of values 0 and 1.
        val data = ChartData(List(60) { it.toFloat() }, List(60) { "p$it" })
        rule.setContent { BarChart(data, "Title", barStyle.copy(space = 4.dp)) { reported += it } }
        tap(5).also { shows("p0: 0.5") }
        rule.onNodeWithText("Expand").performClick()
        shows("Title")
        // The zoom-out button is disabled at the smallest scale; a double tap zooms in and enables
        // it.
        rule.onNodeWithText("-").assertIsNotEnabled()
        rule.onRoot().performTouchInput { doubleClick(at(5)) }
        rule.onNodeWithText("-").assertIsEnabled()
        // Six zoom-in steps reach the largest scale, which disables "+".
        repeat(6) { rule.onNodeWithText("+").performClick() }
        rule.onNodeWithText("+").assertIsNotEnabled()
        // After scrolling to the right, a tap selects a bar with an index above 0.
        swipe(Offset(390f, 280f), Offset(10f, 280f))
        tap(5)
        rule.mainClock.advanceTimeBy(1000)
        assertEquals(listOf(0, -1), reported.take(2))
        assert(reported.last() > 0)
        rule.onNodeWithText("Compact").performClick()
        rule.onNodeWithText("+").assertDoesNotExist()
    }

    /**
     * Each item stacks its value on 1, so a bar's total is its value plus 1; bar 1 shows 1.0 + 1 =
     * 2.0. Each change to the data clears the selection and reports -1.
     */
    @Test fun stackedBarsSelectAndClearWhenTheDataChanges() {
        val items = points.map { MultiChartItem("$it", listOf(it, 1f)) }
        var data by mutableStateOf(MultiChartData(items, listOf("x", "y")))
        var forced by mutableStateOf(-1)
        val style = StackedBarChartStyle(space = 50.dp, chartViewStyle = view)
        rule.setContent { StackedBarChart(data, "Title", style, selectedBarIndex = forced) { reported += it } }
        tap(200).also { shows("1.0: 2.0") }
        tap(200).also { shows("Title") }
        tap(350)
        data = data.copy(items = items.reversed())
        shows("Title")
        tap(50)
        data = data.copy(items = items.take(1))
        shows("Title")
        // Forcing index 0 shows item 2.0 with total 3.0, and taps are ignored; no further indices
        // are reported.
        forced = 0
        tap(150).also { shows("2.0: 3.0") }
        assertEquals(listOf(1, -1, 2, -1, 0, -1), reported)
    }

    @Test fun radarDragReportsTheAxisUnderThePointer() {
        val data = MultiChartData(listOf(MultiChartItem("A", listOf(1f, 2f, 3f, 4f))), listOf("n", "e", "s", "w"))
        rule.setContent { RadarChart(data, RadarChartStyle(chartViewStyle = view)) { reported += it } }
        // The centre is at (200, 150)dp. The swipe starts above it on axis n and ends to its right
        // on axis e; releasing reports -1.
        swipe(Offset(200f, 20f), Offset(390f, 150f))
        assertEquals(listOf(0, 1, -1), reported.distinct())
    }
}
