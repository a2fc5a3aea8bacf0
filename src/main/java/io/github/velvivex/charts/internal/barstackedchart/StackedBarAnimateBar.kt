/*
 * Sets one stacked bar's animated value to its target, either instantly or through the stacked-bar
 * animation spec. Which path it takes depends on preview mode, the start-animation flag and
 * whether the chart has already initialized.
 */
package io.github.velvivex.charts.internal.barstackedchart

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import io.github.velvivex.charts.internal.AnimationSpec

internal suspend fun animateStackedBar(
    isPreview: Boolean,
    animateOnStart: Boolean,
    hasInitialized: MutableState<Boolean>,
    animatable: Animatable<Float, AnimationVector1D>,
    target: Float,
) {
    // Previews and the first pass without start animation jump straight to the target.
    val shouldAnimate = !isPreview && (animateOnStart || hasInitialized.value)
    if (!shouldAnimate) {
        animatable.snapTo(target)
    } else {
        // Suspends until the bar reaches the target or the animation is cancelled.
        animatable.animateTo(
            targetValue = target,
            animationSpec = AnimationSpec.stackedBar(0),
        )
    }
}
