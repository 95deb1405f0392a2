package com.dratenix.app.ui.comparator

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Lazy list item for the energy comparison table. The states are read on each run, not at
 * construction.
 */
internal class ComparatorEnergyTableItem(
    private val itemsDelegate: MutableState<List<ComparisonItem>>,
    private val targetDistanceDelegate: MutableDoubleState,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C130@6814L44:ComparatorScreen.kt#kh6fnq")
        // Skipping leaves the table's earlier output in place and opens no trace event.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1882487975,
                changed,
                -1,
                "com.dratenix.app.ui.comparator.ComparatorScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComparatorScreen.kt:130)",
            )
        }
        // An empty item list is passed through as it is, with no check here.
        EnergyComparisonTable(
            itemsDelegate.value,
            targetDistanceDelegate.doubleValue,
            composer,
            8,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
