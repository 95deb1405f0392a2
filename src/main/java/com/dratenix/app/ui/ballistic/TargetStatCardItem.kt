/*
 * Builds the lazy-list item that draws the target stat card from the table, the target distance
 * and the cartouche.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.State
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.models.Cartouche

/**
 * All three states are read inside the lambda, so a change to any of them recomposes this item.
 */
internal fun TargetStatCardItem(
    table: State<List<BallisticPoint>>,
    targetDistance: MutableDoubleState,
    cartouche: State<Cartouche>
): @Composable LazyItemScope.() -> Unit = {
    TargetStatCard(table.value, targetDistance.doubleValue, cartouche.value)
}
