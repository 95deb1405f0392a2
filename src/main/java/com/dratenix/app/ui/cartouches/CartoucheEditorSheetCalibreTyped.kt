/*
 * Callback that writes each typed calibre string unchanged into shared state.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetCalibreTyped(
    private val calibre: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        calibre.value = it
    }
}
