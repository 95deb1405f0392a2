package com.dratenix.app.ui.components

/** Lambda parameter in items(): key of the item at an index. */
class PillItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * An index outside items throws; returned keys must be unique within the list.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
