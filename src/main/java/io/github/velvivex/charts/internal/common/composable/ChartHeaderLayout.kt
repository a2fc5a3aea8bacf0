package io.github.velvivex.charts.internal.common.composable

import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** The title on the left and the chart's controls, if any, on the right. */
@Composable
internal fun ChartHeaderLayout(
    title: String,
    modifier: Modifier = Modifier,
    actions: @Composable () -> Unit = ChartHeaderLayoutDefaults.emptyActions,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(text = title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.h6)
        actions()
    }
}
