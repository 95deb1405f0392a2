/*
 * Callback that copies each new ballistic flag value into shared boolean state.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetHasBallisticChanged(
    private val hasBallistic: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(z: Boolean) {
        hasBallistic.value = z
    }
}
