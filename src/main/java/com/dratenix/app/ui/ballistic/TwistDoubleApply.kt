/*
 * Parses the typed twist value and, when it is valid, passes it with vm and recompute to
 * saveDvCanon.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.MutableState
import com.dratenix.app.viewmodels.MainViewModel

internal class TwistDoubleApply(
    private val twistText: MutableState<String>,
    private val vm: MainViewModel,
    private val recompute: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Commas become dots, so "9,5" gives 9.5, while "0", "-8" and unparsable text all become
        // null and nothing is saved.
        val tw = twistText.value.replace(",", ".").toDoubleOrNull()
            ?.takeIf { it > 0.0 }
        if (tw != null) saveDvCanon(vm, recompute, tw)
    }
}
