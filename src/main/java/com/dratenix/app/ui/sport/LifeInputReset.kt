package com.dratenix.app.ui.sport

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** Prefills the life input with the current value and opens the editor. */
internal class LifeInputReset(
    private val lifeState: State<Int>,
    private val lifeInputState: MutableState<String>,
    private val showLifeState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Overwrites any leftover text so the editor opens showing the stored life value.
        lifeInputState.value = lifeState.value.toString()
        showLifeState.value = true
    }
}
