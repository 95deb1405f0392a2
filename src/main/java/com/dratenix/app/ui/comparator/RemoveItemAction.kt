/*
 * Binds one item to the remove callback, so every call removes that same item.
 */
package com.dratenix.app.ui.comparator

internal class RemoveItemAction(
    private val onRemove: (ComparisonItem) -> Unit,
    private val item: ComparisonItem,
) : () -> Unit {
    override fun invoke() {
        onRemove(item)
    }
}
