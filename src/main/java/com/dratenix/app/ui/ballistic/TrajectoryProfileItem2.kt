package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.State
import com.dratenix.app.models.BallisticPoint

/**
 * Defers reading table and target distance to item composition, limiting recomposition to this
 * chart.
 */
internal fun TrajectoryProfileItem2(
    table: State<List<BallisticPoint>>,
    targetDistance: MutableDoubleState
): @Composable LazyItemScope.() -> Unit = {
    TrajectoryProfileChart(table.value, targetDistance.doubleValue)
}
