/*
 * Callback that sets the shared showManager state to true; HideManagerAction resets it.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.MutableState

internal class ShowManagerAction(private val showManager: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showManager.value = true
    }
}
