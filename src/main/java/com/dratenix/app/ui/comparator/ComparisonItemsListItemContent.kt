/*
 * Draws the comparison card for one list index and passes it a remove action bound to that item.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ComparisonItemsListItemContent(
    private val items: List<*>,
    private val onRemove: (ComparisonItem) -> Unit,
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The list is untyped, so an entry that is not a ComparisonItem throws ClassCastException
        // here.
        val item = items[index] as ComparisonItem
        ComparisonItemCard(
            item,
            with(scope) { Modifier.animateItemPlacement(spring(dampingRatio = 0.7f, stiffness = 400.0f)) },
            RemoveItemAction(onRemove, item),
        )
    }
}
