package io.github.velvivex.charts.internal.common.composable

import androidx.compose.runtime.Composable

internal object ComposableSingletonsHeaderLayout {
    /**
     * One shared empty composable lambda; invoking it emits nothing.
     */
    internal val headerLayoutLambda: @Composable () -> Unit = { }
}
