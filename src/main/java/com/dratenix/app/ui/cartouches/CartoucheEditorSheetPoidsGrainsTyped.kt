/*
 * Callback that stores the typed weight text; parsing happens only when displayed.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetPoidsGrainsTyped(
    private val poidsGrains: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        poidsGrains.value = it
    }
}
