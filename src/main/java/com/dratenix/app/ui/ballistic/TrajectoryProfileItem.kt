/*
 * Builds the lazy-list item that draws the trajectory profile chart from the current table and
 * target distance.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.State
import com.dratenix.app.models.BallisticPoint

/**
 * The states are read when the item composes, not when the lambda is built.
 */
internal fun TrajectoryProfileItem(
    table: State<List<BallisticPoint>>,
    targetDistance: MutableDoubleState
): @Composable LazyItemScope.() -> Unit = {
    TrajectoryProfileChart(table.value, targetDistance.doubleValue)
}
