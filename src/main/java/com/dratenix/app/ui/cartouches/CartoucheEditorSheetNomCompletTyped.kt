/*
 * Callback that writes each typed full name unchanged, with no trimming or checks.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetNomCompletTyped(
    private val nomComplet: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        nomComplet.value = it
    }
}
