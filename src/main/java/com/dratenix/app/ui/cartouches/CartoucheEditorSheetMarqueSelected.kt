/*
 * Callback that stores a picked brand string unchanged in shared brand state.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetMarqueSelected(
    private val marque: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        marque.value = it
    }
}
