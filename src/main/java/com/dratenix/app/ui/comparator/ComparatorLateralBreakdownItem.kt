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
 * Lazy list item that lays out the lateral breakdown grid from a list state and a distance state.
 */
internal class ComparatorLateralBreakdownItem(
    private val itemsDelegate: MutableState<List<ComparisonItem>>,
    private val targetDistanceDelegate: MutableDoubleState,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C122@6259L43:ComparatorScreen.kt#kh6fnq")
        // The early return comes before traceEventStart, so no trace is left open when the group
        // is skipped.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                169187689,
                changed,
                -1,
                "com.dratenix.app.ui.comparator.ComparatorScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComparatorScreen.kt:122)",
            )
        }
        // Both states are read at call time, so the grid gets the list and distance current at
        // this run.
        LateralBreakdownGrid(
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
