/*
 * Callback that stores each typed length string unchanged, without parsing.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetLenTyped(
    private val len: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        len.value = it
    }
}
