/*
 * Text-field callback that stores the raw twist text, which TwistDoubleApply parses and checks
 * when applied.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.MutableState

internal class TwistTextChange(
    private val twistText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        twistText.value = it
    }
}
