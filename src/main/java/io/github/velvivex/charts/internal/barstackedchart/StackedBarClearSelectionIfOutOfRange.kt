/*
 * Clears the selected source index to -1 and reports -1 when the index falls outside the data,
 * such as index 5 with 5 items, unless a selection is forced.
 */
package io.github.velvivex.charts.internal.barstackedchart

import androidx.compose.runtime.MutableIntState

internal suspend fun clearStackedBarSelectionIfOutOfRange(
    hasForcedSelection: Boolean,
    sourceDataSize: Int,
    onValueChanged: (Int) -> Unit,
    selectedSourceIndex: MutableIntState,
) {
    if (hasForcedSelection) {
        return
    }

    // When sourceDataSize is 0, every selected index clears.
    if (selectedSourceIndex.intValue >= sourceDataSize) {
        selectedSourceIndex.intValue = -1
        onValueChanged(-1)
    }
}
