package com.dratenix.app.ui.components

/** Click handler of a pill: selects its item. */
internal class PillItemClick<T>(
    private val onSelect: (T) -> Unit,
    private val item: T,
) : () -> Unit {
    fun selectItem() {
        onSelect(item)
    }

    /**
     * Lets an instance serve directly as a click lambda; delegates to selectItem.
     */
    override fun invoke() {
        selectItem()
    }
}
