/*
 * Turns a per-item key function into a function of the index, and the index must lie within items.
 */
package com.dratenix.app.ui.comparator

class ComparisonItemsKeyLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
