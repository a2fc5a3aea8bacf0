/*
 * Starts one coroutine per animated value in the receiver scope and pairs each value with the
 * target at the same index. It returns without waiting for the animations to finish.
 */
package io.github.velvivex.charts.internal.barstackedchart

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.animateStackedBars(
    animatedValues: List<Animatable<Float, AnimationVector1D>>,
    targetNormalized: List<Float>,
    isPreview: Boolean,
    animateOnStart: Boolean,
    hasInitialized: MutableState<Boolean>,
) {
    // Each bar animates in its own coroutine so all bars move together.
    animatedValues.forEachIndexed { index, animatable ->
        val target = targetNormalized.getOrElse(index) { 0f }
        // The target is read before launch, so a bar with no matching target animates to 0f: with
        // targets [0.4, 0.7] and three bars, the third goes to 0.
        launch {
            animateStackedBar(
                isPreview = isPreview,
                animateOnStart = animateOnStart,
                hasInitialized = hasInitialized,
                animatable = animatable,
                target = target,
            )
        }
    }
}
