/*
 * Callback that writes each typed brand string unchanged into shared state.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetMarqueTyped(
    private val marque: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        marque.value = it
    }
}
