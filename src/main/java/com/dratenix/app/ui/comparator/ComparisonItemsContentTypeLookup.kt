/*
 * Turns a per-item content-type function into a function of the index, by looking the item up in
 * the list it holds.
 */
package com.dratenix.app.ui.comparator

class ComparisonItemsContentTypeLookup<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
