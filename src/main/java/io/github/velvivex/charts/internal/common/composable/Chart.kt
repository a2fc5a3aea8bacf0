/*
 * Wraps a chart's body in the charts default theme and a box whose modifier comes from the given
 * ChartViewStyle, stacking the body's children vertically from the top-left.
 */
package io.github.velvivex.charts.internal.common.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.velvivex.charts.internal.common.theme.ChartsDefaultTheme
import io.github.velvivex.charts.style.ChartViewStyle

@Composable
internal fun Chart(
    chartViewStyle: ChartViewStyle,
    content: @Composable () -> Unit,
) {
    // The theme wraps everything below it, so the content is composed inside its scope.
    ChartsDefaultTheme {
        Box(
            modifier = chartViewStyle.modifierMain,
            contentAlignment = Alignment.TopStart,
        ) {
            // The column only takes the space its children need, pinned to the box's top start.
            Column(
                modifier = Modifier.wrapContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = { content() },
            )
        }
    }
}
