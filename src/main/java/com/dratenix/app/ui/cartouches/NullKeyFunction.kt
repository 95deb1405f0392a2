package com.dratenix.app.ui.cartouches

// Default content type: no item has one.
internal object NullKeyFunction : (Any?) -> Any? {
    /**
     * The item is ignored, so every row ends up with the same null type.
     */
    override fun invoke(item: Any?): Any? = null
}
