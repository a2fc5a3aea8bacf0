/*
 * Turns drag gestures on the radar chart into an axis selection. Each drag position is mapped to
 * an axis index, written to the shared selectedIndex state and reported through onValueChanged,
 * while dragging records whether a drag is under way.
 */
package io.github.velvivex.charts.internal.radarchart

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class RadarDragInteraction(
    private val selectedIndex: MutableIntState,
    private val axisCount: Int,
    private val onValueChanged: (Int) -> Unit,
    private val dragging: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Ending and cancelling both reset the selection to -1 and report it. Each move recomputes
        // the index from the pointer position and the current input size, then consumes the change
        // so other pointer handlers see it as handled.
        detectDragGestures(
            onDragStart = { offset ->
                dragging.value = true
                selectedIndex.intValue = axisIndexForOffset(offset, size, axisCount)
                onValueChanged(selectedIndex.intValue)
            },
            onDragEnd = {
                dragging.value = false
                selectedIndex.intValue = -1
                onValueChanged(-1)
            },
            onDragCancel = {
                dragging.value = false
                selectedIndex.intValue = -1
                onValueChanged(-1)
            },
            onDrag = { change: PointerInputChange, _ ->
                selectedIndex.intValue = axisIndexForOffset(change.position, size, axisCount)
                onValueChanged(selectedIndex.intValue)
                change.consume()
            },
        )
    }
}
