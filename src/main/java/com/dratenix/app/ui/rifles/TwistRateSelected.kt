/*
 * Callback bound to one fixed rate t that writes its text into twistRateInches, so 8 becomes "8".
 */
package com.dratenix.app.ui.rifles

import androidx.compose.runtime.MutableState

private class TwistRateSelected(
    private val t: Int,
    private val twistRateInches: MutableState<String>
) : () -> Unit {
    override operator fun invoke() {
        twistRateInches.value = t.toString()
    }
}
