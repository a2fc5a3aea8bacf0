package io.github.velvivex.charts.internal.common.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/** Whether dense data is shown expanded. It starts compact, and again whenever density changes. */
@Composable
internal fun rememberDenseExpandedState(isDense: Boolean): MutableState<Boolean> =
    remember(isDense) { mutableStateOf(false) }

/** The zoom of scrollable content. It starts at initial, and again whenever scrollability changes. */
@Composable
internal fun rememberZoomScaleState(
    isScrollable: Boolean,
    min: Float,
    max: Float,
    initial: Float,
): MutableState<Float> = remember(isScrollable) { mutableFloatStateOf(initial.coerceIn(min, max)) }

internal fun zoomInScale(scale: Float, step: Float, min: Float, max: Float): Float = (scale * step).coerceIn(min, max)

internal fun zoomOutScale(scale: Float, step: Float, min: Float, max: Float): Float = (scale / step).coerceIn(min, max)
