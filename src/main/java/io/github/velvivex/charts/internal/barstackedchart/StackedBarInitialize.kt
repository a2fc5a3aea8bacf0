/*
 * Runs the first animation pass of a stacked bar chart and then sets hasInitialized. Later passes
 * then animate even when start animation is off.
 */
package io.github.velvivex.charts.internal.barstackedchart

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import io.github.velvivex.charts.internal.common.model.MultiChartData
import kotlinx.coroutines.coroutineScope

internal suspend fun initializeStackedBars(
    renderData: MultiChartData,
    hasInitialized: MutableState<Boolean>,
    animatedValues: List<Animatable<Float, AnimationVector1D>>,
    targetNormalized: List<Float>,
    isPreview: Boolean,
    animateOnStart: Boolean,
) {
    // With no items the flag stays false, so the chart is not yet marked initialized.
    if (renderData.items.isEmpty()) {
        return
    }

    // Waits for all bar animations before marking the chart as initialized.
    coroutineScope {
        animateStackedBars(
            animatedValues,
            targetNormalized,
            isPreview,
            animateOnStart,
            hasInitialized,
        )
    }
    // This runs only after every launched bar animation completes.
    hasInitialized.value = true
}
