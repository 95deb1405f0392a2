package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.State
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.models.Cartouche

/**
 * Defers all three state reads to item composition, so a change recomposes this card and not the
 * list.
 */
internal fun TargetStatCardItem2(
    table: State<List<BallisticPoint>>,
    targetDistance: MutableDoubleState,
    cartouche: State<Cartouche>
): @Composable LazyItemScope.() -> Unit = {
    TargetStatCard(table.value, targetDistance.doubleValue, cartouche.value)
}
