/*
 * Parses the typed latitude and, only when it is a number, stores it and calls recompute.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.MutableState
import com.dratenix.app.ballistic.ElrStore

internal class LatitudeApply(
    private val latText: MutableState<String>,
    private val recompute: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Commas become dots, so "45,5" parses as 45.5; unparsable text gives null and leaves
        // store and results unchanged.
        val v = latText.value.replace(",", ".").toDoubleOrNull()
        if (v != null) {
            ElrStore.updateDrift(LatitudeUpdate(v))
            recompute()
        }
    }
}
