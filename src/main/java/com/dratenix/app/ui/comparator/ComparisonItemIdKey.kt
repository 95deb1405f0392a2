/*
 * Maps a comparison item to its id converted to a String.
 */
package com.dratenix.app.ui.comparator

internal object ComparisonItemIdKey : (ComparisonItem) -> Any {
    override fun invoke(item: ComparisonItem): Any {
        return item.id.toString()
    }
}
