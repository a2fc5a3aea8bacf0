/*
 * Checks the pure helpers behind the charts without composing anything: value range and
 * normalisation, compact aggregation, y-axis ticks, zoom bounds, radar hit-testing and stacked
 * scroll clamping. Each check uses small inputs worked out by hand.
 */
package io.github.velvivex.charts

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import io.github.velvivex.charts.internal.barchart.*
import io.github.velvivex.charts.internal.barstackedchart.clampStackedBarScroll
import io.github.velvivex.charts.internal.common.composable.*
import io.github.velvivex.charts.internal.common.model.*
import io.github.velvivex.charts.internal.radarchart.axisIndexForOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class RulesTest {
    @Test fun rangeAndNormalisation() {
        val data = ChartData(listOf(2f, -1f, 4f))
        assertEquals(-1f to 4f, resolveBarRange(data, null, null))
        // Without a negative value, the minimum is widened to 0.
        assertEquals(0f to 4f, resolveBarRange(ChartData(listOf(2f, 4f)), null, null))
        // Against -1..4, the value 2 gives (2 + 1) / 5 = 0.6.
        assertEquals(listOf(0.6f, 0f, 1f), normalizeBarValues(data, -1f, 4f, false))
        assertEquals(0f to 2f, resolveBarRange(data, 0f, 2f))
        // With the fixed range 0..2, the value 4 clips to 1 and -1 clips to 0.
        assertEquals(listOf(1f, 0f, 1f), normalizeBarValues(data, 0f, 2f, true))
        // The empty range 1..1 gives 0 for every value.
        assertEquals(listOf(0f, 0f, 0f), normalizeBarValues(data, 1f, 1f, true))
    }

    @Test fun compactAggregation() {
        assertEquals(6, maxBarsThatFit(100f, 4f, 12f))
        assertEquals(listOf(1, 4, 7), compactDensityCenterIndices(10, 3))
        val data = ChartData(List(10) { it.toFloat() }, List(10) { "p$it" })
        // Ten points in three groups are labelled at the centres 1, 4 and 7, and their values are
        // the group means; the last group, 6..9, has the mean 7.5.
        assertEquals(ChartData(listOf(1f, 4f, 7.5f), listOf("p1", "p4", "p7")), aggregateForCompactDensity(data, 3))
    }

    @Test fun yAxisTicks() {
        // For the span 0..100, five ticks come out 25 apart.
        assertEquals(listOf(0f, 25f, 50f, 75f, 100f), buildYAxisTicks(0f, 100f, 5, 1f))
        // For a span of only 2, fewer than the five ticks asked for come out: 0, 1 and 2.
        assertEquals(listOf(0f, 1f, 2f), buildYAxisTicks(0f, 2f, 5, 1f))
    }

    @Test fun zoomStaysWithinItsBounds() {
        // 3.9 × 1.25 = 4.875 clips to 4, and 1.1 / 1.25 = 0.88 clips to 1.
        assertEquals(listOf(1.25f, 4f, 1f), listOf(zoomInScale(1f, 1.25f, 1f, 4f), zoomInScale(3.9f, 1.25f, 1f, 4f), zoomOutScale(1.1f, 1.25f, 1f, 4f)))
    }

    @Test fun radarAxesGoClockwiseFromTheTop() {
        // The centre is (50, 50). The point (45, 0) lies just left of straight up, and (0, 55)
        // just below due left; both round to the nearest axis.
        val offsets = listOf(Offset(45f, 0f), Offset(100f, 50f), Offset(50f, 100f), Offset(0f, 55f))
        assertEquals(listOf(0, 1, 2, 3), offsets.map { axisIndexForOffset(it, IntSize(100, 100), 4) })
    }

    @Test fun stackedScrollStaysInBounds() = runBlocking {
        val scroll = ScrollState(300)
        // With content 500 wide in a 400 viewport, the scroll of 300 is clamped to 100. With the
        // third argument false, it goes to 0.
        clampStackedBarScroll(500f, 400f, true, scroll)
        assertEquals(100, scroll.value)
        clampStackedBarScroll(500f, 400f, false, scroll)
        assertEquals(0, scroll.value)
    }
}
