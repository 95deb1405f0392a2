/*
 * Builds the lazy-list item that draws the lateral drift chart from the current table and target
 * distance.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.State
import com.dratenix.app.models.BallisticPoint

/**
 * Reading both states inside the lambda ties this item's recomposition to their changes.
 */
internal fun LateralDriftItem(
    table: State<List<BallisticPoint>>,
    targetDistance: MutableDoubleState
): @Composable LazyItemScope.() -> Unit = {
    LateralDriftChart(table.value, targetDistance.doubleValue)
}
