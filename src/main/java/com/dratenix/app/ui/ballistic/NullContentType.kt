package com.dratenix.app.ui.ballistic

/**
 * Returns null for every item, giving all items the same content type.
 */
private object NullContentType : (Any?) -> Void? {

    override fun invoke(item: Any?): Void? {
        return null
    }
}
