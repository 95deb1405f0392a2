/*
 * Turns a per-cartridge content-type function into an index lookup over a fixed item list.
 */
package com.dratenix.app.ui.cartouches

import com.dratenix.app.models.Cartouche

internal class ItemContentTypeAt(
    private val contentType: (Cartouche) -> Any?,
    private val items: List<Cartouche>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
