/*
 * Wraps chart content in MaterialTheme with its default colours, typography and shapes.
 */
package io.github.velvivex.charts.internal.common.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun ChartsDefaultTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
