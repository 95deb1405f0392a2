/*
 * Function object that returns its string argument unchanged.
 */
package com.dratenix.app.ui.cartouches

private object IdentityString : (String) -> String {
    override fun invoke(it: String): String = it
}
