/*
 * Turns a per-cartridge key function into an index lookup; the index must fall within items.
 */
package com.dratenix.app.ui.cartouches

import com.dratenix.app.models.Cartouche

internal class ItemKeyAt(
    private val key: (Cartouche) -> Any,
    private val items: List<Cartouche>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
