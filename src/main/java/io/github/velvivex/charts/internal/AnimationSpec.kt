/*
 * Tween specs that share one 700 ms duration. Only the stacked-bar spec takes a start delay in
 * milliseconds.
 */
package io.github.velvivex.charts.internal

import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween

internal object AnimationSpec {
    private const val DURATION_MILLIS = 700

    fun stackedBar(delay: Int): TweenSpec<Float> = tween(DURATION_MILLIS, delay)

    fun radar(): TweenSpec<Float> = tween(DURATION_MILLIS)
}
