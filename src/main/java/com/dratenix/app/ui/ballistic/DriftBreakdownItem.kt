/*
 * Builds the lazy-list item that draws the drift breakdown card from the current table and target
 * distance.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.State
import com.dratenix.app.models.BallisticPoint

/**
 * The states are read inside the returned lambda, so changing either one recomposes only this
 * item.
 */
internal fun DriftBreakdownItem(
    table: State<List<BallisticPoint>>,
    targetDistance: MutableDoubleState
): @Composable LazyItemScope.() -> Unit = {
    DriftBreakdownCard(table.value, targetDistance.doubleValue)
}
