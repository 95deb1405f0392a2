/*
 * A content-type function that returns null for every item it is given.
 */
package com.dratenix.app.ui.comparator

object ComparisonItemsNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
