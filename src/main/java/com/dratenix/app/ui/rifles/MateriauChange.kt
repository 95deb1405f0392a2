/*
 * Callback that replaces the held materiau text state with each string it receives, unchanged.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.runtime.MutableState

internal class MateriauChange(
    private val materiau: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        materiau.value = value
    }
}
