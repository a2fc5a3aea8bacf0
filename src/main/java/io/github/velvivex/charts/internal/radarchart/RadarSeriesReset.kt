/*
 * Keeps every series' per-axis animatables in step with the chart's visibility. While the chart is
 * hidden outside preview, all values snap to zero and hasInitialized is cleared, so the next show
 * counts as a first run. Otherwise the series move toward their normalized targets, and the chart
 * is then marked initialized.
 */
package io.github.velvivex.charts.internal.radarchart

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.runtime.MutableState
import io.github.velvivex.charts.internal.common.model.MultiChartData
import kotlinx.coroutines.coroutineScope

internal suspend fun updateRadarSeries(
    axisCount: Int,
    data: MultiChartData,
    isPreview: Boolean,
    animatedValues: List<List<Animatable<Float, AnimationVector1D>>>,
    hasInitialized: MutableState<Boolean>,
    show: MutableState<Boolean>,
    targetNormalized: List<List<Float>>,
    animateOnStart: Boolean,
    radarAnimationSpec: TweenSpec<Float>,
) {
    // With no axes or no items there is nothing to draw, so all state is left untouched.
    if (axisCount <= 0 || data.items.isEmpty()) return
    if (!show.value && !isPreview) {
        animatedValues.forEach { series ->
            series.forEach { animatable -> animatable.snapTo(0f) }
        }
        hasInitialized.value = false
        return
    }
    // coroutineScope waits for animateRadarSeries and any coroutines it starts in this scope, so
    // hasInitialized becomes true only after the animations finish.
    coroutineScope {
        animateRadarSeries(
            animatedValues = animatedValues,
            targetNormalized = targetNormalized,
            isPreview = isPreview,
            animateOnStart = animateOnStart,
            hasInitialized = hasInitialized,
            radarAnimationSpec = radarAnimationSpec,
        )
    }
    hasInitialized.value = true
}
