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
 * Lazy list item that draws the energy chart for the compared items at the target distance.
 */
internal class ComparatorEnergyChartItem(
    private val itemsDelegate: MutableState<List<ComparisonItem>>,
    private val targetDistanceDelegate: MutableDoubleState,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C129@6726L42:ComparatorScreen.kt#kh6fnq")
        // The return happens before tracing begins, so a skipped run never needs traceEventEnd.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                327830704,
                changed,
                -1,
                "com.dratenix.app.ui.comparator.ComparatorScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComparatorScreen.kt:129)",
            )
        }
        // The state reads here subscribe this item to changes in the list and the distance.
        EnhancedEnergyChart(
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
