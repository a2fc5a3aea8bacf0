/*
 * Clears the selected source index to -1 and notifies onValueChanged, but skips the callback when
 * nothing is selected or a selection is forced.
 */
package io.github.velvivex.charts.internal.barstackedchart

import androidx.compose.runtime.MutableIntState

internal suspend fun resetStackedBarSelection(
    hasForcedSelection: Boolean,
    onValueChanged: (Int) -> Unit,
    selectedSourceIndex: MutableIntState,
) {
    if (hasForcedSelection) {
        return
    }

    if (selectedSourceIndex.intValue != -1) {
        selectedSourceIndex.intValue = -1
        onValueChanged(-1)
    }
}
