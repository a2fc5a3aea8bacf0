/*
 * Holds a shared composable that draws nothing, for headers without actions.
 */
package io.github.velvivex.charts.internal.common.composable

import androidx.compose.runtime.Composable

internal object ChartHeaderLayoutDefaults {
    internal val emptyActions: @Composable () -> Unit = { }
}
