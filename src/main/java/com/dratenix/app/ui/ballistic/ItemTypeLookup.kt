/*
 * Maps a list index to the content type computed for that item; out-of-range indexes throw.
 */
package com.dratenix.app.ui.ballistic

private class ItemTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return this.contentType(this.items[index])
    }
}
