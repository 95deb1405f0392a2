/*
 * Click handler that opens the life editor by setting its shared visibility flag to true.
 */
package com.dratenix.app.ui.settings

import androidx.compose.runtime.MutableState

internal class ShowLifeEditorOnClick(private val showLifeEditorState: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        showLifeEditorState.value = true
    }
}
