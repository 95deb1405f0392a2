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
 * Lazy list item for the velocity chart. It keeps the state holders, not snapshots of their
 * values.
 */
internal class ComparatorVelocityChartItem(
    private val itemsDelegate: MutableState<List<ComparisonItem>>,
    private val targetDistanceDelegate: MutableDoubleState,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C125@6447L44:ComparatorScreen.kt#kh6fnq")
        // Skipping reuses what this group emitted before. No trace event has been started at this
        // point.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -528819439,
                changed,
                -1,
                "com.dratenix.app.ui.comparator.ComparatorScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComparatorScreen.kt:125)",
            )
        }
        // Reading the states inside composition means a change to either one reruns this chart.
        EnhancedVelocityChart(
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
