/*
 * Shows the velocity chart as one lazy-list item, drawn from the shared comparison items and the
 * shared target distance.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState

internal class ComparatorVelocityChartItem(
    private val itemsState: MutableState<List<ComparisonItem>>,
    private val targetDistanceState: MutableDoubleState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Both states are read here, during composition, so a change to either one redraws this
        // item.
        EnhancedVelocityChart(itemsState.value, targetDistanceState.doubleValue)
    }
}
