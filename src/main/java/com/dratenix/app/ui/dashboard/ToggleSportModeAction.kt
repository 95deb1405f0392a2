/*
 * Callback that flips sportMode on each call: true becomes false, false becomes true.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.MutableState

internal class ToggleSportModeAction(private val sportMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        sportMode.value = !sportMode.value
    }
}
