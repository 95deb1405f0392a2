/*
 * Maps a list index to the key computed for that item; out-of-range indexes throw.
 */
package com.dratenix.app.ui.ballistic

private class ItemKeyLookup(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return this.key(this.items[index])
    }
}
