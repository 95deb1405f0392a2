/*
 * Behaves like MateriauChange: each received string overwrites the held materiau state as is.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.runtime.MutableState

internal class MateriauInput(
    private val materiau: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        materiau.value = value
    }
}
