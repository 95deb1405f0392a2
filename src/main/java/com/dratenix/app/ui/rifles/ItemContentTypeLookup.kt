package com.dratenix.app.ui.rifles

import com.dratenix.app.models.Carabine

// Maps a list index to the content type of the item at that index
internal class ItemContentTypeLookup(
    private val contentType: (Carabine) -> Any?,
    private val items: List<Carabine>
) : (Int) -> Any? {
    /**
     * index must be valid for items. A null from contentType is returned as it is.
     */
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items.get(index))
    }
}
