/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.dratenix.app.ui.rifles

internal class ItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(items: Any?): Nothing? {
        return null
    }
}
