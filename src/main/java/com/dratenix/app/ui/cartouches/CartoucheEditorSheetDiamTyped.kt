package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetDiamTyped(
    private val diam: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        diam.value = it
    }
}
