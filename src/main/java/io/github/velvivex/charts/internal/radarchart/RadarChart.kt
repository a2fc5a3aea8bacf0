/*
 * Draws a radar chart on a Canvas: one axis per category from the centre, and one filled, outlined
 * polygon per item whose vertex on each axis sits at that value divided by the largest value of
 * all items. Targets are normalised once per data set, held in one Animatable per item and axis,
 * and driven by an effect that reruns when the animatables, the targets or the show flag change. A
 * drag interaction shares selectedIndex and dragging with the drawing code, which thickens and
 * recolours the matching axis while dragging is true. axisIndexForOffset maps a point back to an
 * axis using the same clockwise-from-top layout the drawing uses.
 */
package io.github.velvivex.charts.internal.radarchart

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.github.velvivex.charts.internal.AnimationSpec
import io.github.velvivex.charts.internal.common.model.MultiChartData
import io.github.velvivex.charts.style.RadarChartStyle
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The axes take this share of the radius; their labels stand just past their ends.
private const val AXIS_RADIUS_SHARE = 0.8f
/**
 * Labels are centred at 0.8 × 1.12 = 0.896 of half the canvas's smaller side.
 */
private const val LABEL_RADIUS = 1.12f
/**
 * The fill is this see-through, so overlapping polygons stay visible; the outline uses the item
 * colour as it is.
 */
private const val FILL_ALPHA = 0.25f

/** The axis nearest to offset by angle: axis 0 points straight up, the rest follow clockwise. */
internal fun axisIndexForOffset(
    offset: Offset,
    size: IntSize,
    axisCount: Int,
): Int {
    // -1 is also the value selectedIndex holds when no axis is selected.
    if (axisCount <= 0) return -1
    // atan2(dx, -dy) measures from straight up, growing clockwise because screen y grows downward.
    // For example, a point to the right of the centre gives π/2.
    val angle = atan2(offset.x - size.width / 2f, size.height / 2f - offset.y)
    // The angle is rounded to the nearest sector of 2π/axisCount. atan2 returns -π..π, so negative
    // sectors are wrapped by adding axisCount before the final modulo. With 4 axes, a point to the
    // left gives -π/2 → -1 → (-1 % 4 + 4) % 4 = 3.
    return ((angle / (2 * PI.toFloat() / axisCount)).roundToInt() % axisCount + axisCount) % axisCount
}

/** Launches one child per value and returns without waiting. */
internal fun CoroutineScope.animateRadarSeries(
    animatedValues: List<List<Animatable<Float, AnimationVector1D>>>,
    targetNormalized: List<List<Float>>,
    isPreview: Boolean,
    animateOnStart: Boolean,
    hasInitialized: MutableState<Boolean>,
    radarAnimationSpec: TweenSpec<Float>,
) {
    // A target missing from targetNormalized, for instance when it is shorter than animatedValues,
    // animates to 0.
    animatedValues.forEachIndexed { item, series ->
        series.forEachIndexed { axis, animatable ->
            val target = targetNormalized.getOrNull(item)?.getOrNull(axis) ?: 0f
            // Each launch is a child of the receiver scope, so all axes animate at once and are
            // cancelled together with that scope.
            launch {
                animateRadarAxis(isPreview, animateOnStart, hasInitialized, animatable, target, radarAnimationSpec)
            }
        }
    }
}

/**
 * One axis per category and one closed polygon per item, against the largest value. A drag
 * highlights the axis under the pointer.
 */
@Composable
internal fun RadarChart(
    data: MultiChartData,
    style: RadarChartStyle,
    interactionEnabled: Boolean,
    animateOnStart: Boolean,
    onValueChanged: (Int) -> Unit = {},
) {
    // This is true while composing for a preview or inspection; it is passed on as isPreview.
    val isPreview = LocalInspectionMode.current
    // Each category is one axis. Item values past the last category are never drawn, and missing
    // ones read as 0.
    val axisCount = data.categories.size
    val targetNormalized =
        remember(data) {
            // This is the largest value across all items; an empty item counts as 0. If it is 0 or
            // below, every target is 0. For example, values 1, 2, 3, 4 become 0.25, 0.5, 0.75, 1.
            val maxValue = data.items.maxOfOrNull { it.values.maxOrNull() ?: 0f } ?: 0f
            data.items.map { item ->
                List(axisCount) { if (maxValue > 0f) item.values.getOrElse(it) { 0f } / maxValue else 0f }
            }
        }
    // This is keyed on the shape, not the data. New data of the same shape keeps the animatables,
    // so they move on from their current values; a new shape rebuilds them at 0.
    val animatedValues = remember(data.items.size, axisCount) { List(data.items.size) { List(axisCount) { Animatable(0f) } } }
    // This is remembered without keys, so it outlives data changes.
    val hasInitialized = remember { mutableStateOf(false) }
    val show = remember { mutableStateOf(true) }
    // A change to any key cancels the running update and starts a new one.
    LaunchedEffect(animatedValues, targetNormalized, show.value) {
        updateRadarSeries(
            axisCount = axisCount,
            data = data,
            isPreview = isPreview,
            animatedValues = animatedValues,
            hasInitialized = hasInitialized,
            show = show,
            targetNormalized = targetNormalized,
            animateOnStart = animateOnStart,
            radarAnimationSpec = AnimationSpec.radar(),
        )
    }
    // -1 means no axis is selected.
    val selectedIndex = remember { mutableIntStateOf(-1) }
    val dragging = remember { mutableStateOf(false) }
    // The interaction is only rebuilt when axisCount changes, so it calls the latest callback
    // through this.
    val currentOnValueChanged by rememberUpdatedState(onValueChanged)
    val dragInteraction =
        remember(axisCount) { RadarDragInteraction(selectedIndex, axisCount, { currentOnValueChanged(it) }, dragging) }
    val textMeasurer = rememberTextMeasurer()
    // Gesture handling restarts when axisCount or the interaction changes. With interaction
    // disabled, the canvas gets no pointer input.
    Canvas(modifier = if (interactionEnabled) style.modifier.pointerInput(axisCount, dragInteraction) else style.modifier) {
        // On a 400 × 300 canvas this is 300 / 2 × 0.8 = 120.
        val radius = size.minDimension / 2 * AXIS_RADIUS_SHARE
        // Axis 0 points up, since its angle is -π/2. With 4 axes, axis 1 has angle 0 and points
        // right. A fraction of 1 reaches the end of the axis.
        val axisEnd = { axis: Int, fraction: Float ->
            val angle = 2 * PI * axis / axisCount - PI / 2
            center + Offset(cos(angle).toFloat(), sin(angle).toFloat()) * (radius * fraction)
        }
        repeat(axisCount) { axis ->
            val highlighted = dragging.value && selectedIndex.intValue == axis
            drawLine(
                color = if (highlighted) style.selectedAxisColor else style.axisColor,
                start = center,
                end = axisEnd(axis, 1f),
                strokeWidth = (if (highlighted) 3 else 1).dp.toPx(),
            )
            // axisCount equals categories.size, so this index is always in range.
            val label = textMeasurer.measure(data.categories[axis])
            drawText(label, topLeft = axisEnd(axis, LABEL_RADIUS) - Offset(label.size.width / 2f, label.size.height / 2f))
        }
        animatedValues.forEachIndexed { item, series ->
            val path = Path()
            series.forEachIndexed { axis, animatable ->
                val point = axisEnd(axis, animatable.value)
                // The first vertex starts the path and each later one adds a side.
                if (axis == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
            }
            // Closing the path joins the last vertex back to the one on axis 0.
            path.close()
            val color = style.colors.getOrElse(item) { style.axisColor }
            drawPath(path, color.copy(alpha = FILL_ALPHA))
            // The outline is drawn after the fill, so it sits on top.
            drawPath(path, color, style = Stroke(2.dp.toPx()))
        }
    }
}
