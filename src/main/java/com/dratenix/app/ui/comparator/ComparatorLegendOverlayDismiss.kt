package com.dratenix.app.ui.comparator

import androidx.compose.runtime.MutableState

/**
 * Closes the legend overlay. Repeated calls just keep the flag false.
 */
internal class ComparatorLegendOverlayDismiss(
    private val showLegendOverlayDelegate: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showLegendOverlayDelegate.value = false
    }
}
