/*
 * Builds the bar chart header on ChartHeaderLayout: the title, then the two zoom buttons, then the
 * compact toggle, each shown only when its flag is set. Every button uses style.barColor as its
 * content colour, without the bar alpha. The callbacks only report clicks, and the caller owns the
 * zoom and expansion state.
 */
package io.github.velvivex.charts.internal.barchart

import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.github.velvivex.charts.internal.common.composable.ChartHeaderLayout
import io.github.velvivex.charts.style.BarChartStyle

/** The title, then the zoom buttons and the compact toggle, in the bar colour. */
@Composable
internal fun BarChartHeader(
    title: String,
    style: BarChartStyle,
    showCompactToggle: Boolean,
    denseExpanded: Boolean,
    onToggleCompactExpansion: () -> Unit,
    showZoomControlsInHeader: Boolean,
    zoomScale: Float,
    zoomMin: Float,
    zoomMax: Float,
    onDecreaseZoom: () -> Unit,
    onIncreaseZoom: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = ButtonDefaults.textButtonColors(contentColor = style.barColor)
    ChartHeaderLayout(title = title, modifier = modifier) {
        if (showZoomControlsInHeader) {
            // "-" is disabled once the scale reaches zoomMin, and "+" once it reaches zoomMax, so
            // a click never asks for a scale past either bound.
            TextButton(onClick = onDecreaseZoom, enabled = zoomScale > zoomMin, colors = colors) { Text("-") }
            TextButton(onClick = onIncreaseZoom, enabled = zoomScale < zoomMax, colors = colors) { Text("+") }
        }
        if (showCompactToggle) {
            TextButton(onClick = onToggleCompactExpansion, colors = colors) {
                // The label names the mode a click switches to: an expanded chart offers
                // "Compact".
                Text(if (denseExpanded) "Compact" else "Expand")
            }
        }
    }
}
