package com.dratenix.app.ui.components

/** Default content type in items(): none. */
object NoItemKey : (Any?) -> Any? {
    /**
     * Returns null for every item, so items get no content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
