/*
 * Pulls the scroll position back into range after the content or viewport width changes.
 */
package io.github.velvivex.charts.internal.barstackedchart

import androidx.compose.foundation.ScrollState
import kotlin.math.roundToInt

internal suspend fun clampStackedBarScroll(
    contentWidthPx: Float,
    viewportWidthPx: Float,
    isScrollable: Boolean,
    scrollState: ScrollState,
) {
    // This is the rounded overflow width, floored at 0: 1000.4 px of content in a 400 px viewport
    // gives 600, and narrower content gives 0.
    val maxScroll = (contentWidthPx - viewportWidthPx)
        .roundToInt()
        .coerceAtLeast(0)
    // Keeps the scroll position inside the current content bounds.
    when {
        !isScrollable && scrollState.value != 0 -> scrollState.scrollTo(0)
        scrollState.value > maxScroll -> scrollState.scrollTo(maxScroll)
    }
}
