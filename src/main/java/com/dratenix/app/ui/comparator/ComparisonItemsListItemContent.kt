package com.dratenix.app.ui.comparator

import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

/**
 * Renders one comparison card per index. Every element of items must be a ComparisonItem, as the
 * cast below requires.
 */
class ComparisonItemsListItemContent(
    private val items: List<*>,
    private val onRemove: (ComparisonItem) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        var dirty = changed
        if ((changed and 0xe) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skip when neither the scope nor the index changed.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
        }
        // A bad index throws IndexOutOfBoundsException, and any element that is not a
        // ComparisonItem throws ClassCastException.
        val item = items[index] as ComparisonItem
        // Must be closed by endReplaceableGroup below. Nothing in between returns early.
        composer.startReplaceableGroup(935009451)
        sourceInformation(composer, "C*259@14264L121:ComparatorScreen.kt#kh6fnq")
        ComparisonItemCard(
            item,
            with(scope) { Modifier.animateItemPlacement(spring(dampingRatio = 0.7f, stiffness = 400.0f)) },
            RemoveItemAction(onRemove, item),
            composer,
            8,
            0,
        )
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
