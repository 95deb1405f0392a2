package com.dratenix.app.ui.components

/** Lambda parameter in items(): content type of the item at an index. */
class PillItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * An index outside items throws; items sharing a type may reuse composition.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
