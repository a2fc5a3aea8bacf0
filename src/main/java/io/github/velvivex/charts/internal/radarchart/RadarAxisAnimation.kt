/*
 * Drives one axis value toward its target, either jumping there at once or tweening with the given
 * spec, depending on preview mode, the start flag and the shared hasInitialized state.
 */
package io.github.velvivex.charts.internal.radarchart

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.runtime.MutableState

internal suspend fun animateRadarAxis(
    isPreview: Boolean,
    animateOnStart: Boolean,
    hasInitialized: MutableState<Boolean>,
    animatable: Animatable<Float, AnimationVector1D>,
    target: Float,
    radarAnimationSpec: TweenSpec<Float>,
) {
    // Preview always snaps; outside preview, the first pass animates only if animateOnStart is
    // set, and later passes animate once hasInitialized is true.
    val shouldAnimate = !isPreview && (animateOnStart || hasInitialized.value)
    if (!shouldAnimate) {
        animatable.snapTo(targetValue = target)
        return
    }
    animatable.animateTo(
        targetValue = target,
        animationSpec = radarAnimationSpec,
    )
}
