/*
 * Callback that copies each edited twist-rate string unchanged into twistRateInches, with no
 * parsing or validation.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.runtime.MutableState

private class TwistRateChanged(
    private val twistRateInches: MutableState<String>
) : (String) -> Unit {
    override operator fun invoke(it: String) {
        twistRateInches.value = it
    }
}
