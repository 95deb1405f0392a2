/*
 * Function object that ignores its argument and gives null for every item.
 */
package com.dratenix.app.ui.ballistic

private object NullContentType : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
