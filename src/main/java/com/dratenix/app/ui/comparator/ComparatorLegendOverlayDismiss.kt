/*
 * Hides the legend overlay by writing false to the visibility state it shares with its owner.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.runtime.MutableState

internal class ComparatorLegendOverlayDismiss(
    private val showLegendOverlayState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showLegendOverlayState.value = false
    }
}
