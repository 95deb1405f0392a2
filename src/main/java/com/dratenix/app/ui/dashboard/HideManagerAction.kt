/*
 * Callback that sets the shared showManager state to false on every call.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.MutableState

internal class HideManagerAction(private val showManager: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showManager.value = false
    }
}
