/*
 * Callback that stores each new data source string unchanged in shared state.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetDataSourceChanged(
    private val dataSource: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        dataSource.value = it
    }
}
