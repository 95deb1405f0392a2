package com.dratenix.app.ui.rifles

import com.dratenix.app.models.Carabine

// Maps a list index to the key of the item at that index
internal class ItemKeyLookup(
    private val key: (Carabine) -> Any,
    private val items: List<Carabine>
) : (Int) -> Any {
    /**
     * Throws if index is outside items. Any duplicate keys come straight from key.
     */
    override fun invoke(index: Int): Any {
        return this.key.invoke(this.items.get(index))
    }
}
