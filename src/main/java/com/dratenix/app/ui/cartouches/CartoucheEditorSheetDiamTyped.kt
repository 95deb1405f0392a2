/*
 * Callback that stores each typed diameter string unchanged, without parsing.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetDiamTyped(
    private val diam: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        diam.value = it
    }
}
