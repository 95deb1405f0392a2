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
 * Lazy list item that draws the lateral chart for the compared items at the target distance.
 */
internal class ComparatorLateralChartItem(
    private val itemsDelegate: MutableState<List<ComparisonItem>>,
    private val targetDistanceDelegate: MutableDoubleState,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C121@6170L43:ComparatorScreen.kt#kh6fnq")
        // Skipping keeps this group's earlier output. The return comes before any trace event
        // starts, so no traceEventEnd is needed.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1385469582,
                changed,
                -1,
                "com.dratenix.app.ui.comparator.ComparatorScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComparatorScreen.kt:121)",
            )
        }
        // Reading both states here ties this item to them, so a new list or distance reruns it.
        EnhancedLateralChart(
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
