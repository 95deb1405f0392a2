/*
 * Text-change handler that keeps only the digit characters of each edit in the shared input state.
 */
package com.dratenix.app.ui.settings

import androidx.compose.runtime.MutableState

internal class BarrelLifeAlertDigitsFilter(private val inputState: MutableState<String>): (String) -> Unit {
    override fun invoke(it: String) {
        // For example, typing "1a2-3" stores "123".
        inputState.value = it.filter { ch -> ch.isDigit() }
    }
}
