package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.State
import com.dratenix.app.models.BallisticPoint

/**
 * State is read inside the returned lambda, so only this item recomposes when it changes.
 */
internal fun LateralDriftItem2(
    table: State<List<BallisticPoint>>,
    targetDistance: MutableDoubleState
): @Composable LazyItemScope.() -> Unit = {
    LateralDriftChart(table.value, targetDistance.doubleValue)
}
