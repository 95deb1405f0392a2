/*
 * Callback that stores each received string, unparsed and unvalidated, into the held longueurCanon
 * state.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.runtime.MutableState

internal class LongueurCanonChange(
    private val longueurCanon: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        longueurCanon.value = value
    }
}
