/*
 * Menu handler that captures one carabine when built and makes it the shared selection on each
 * invocation.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.runtime.MutableState
import com.dratenix.app.models.Carabine

/** Selects a carabine. */
internal class SelectCarabineAction(
    private val carabine: Carabine,
    private val selectedCarabine: MutableState<Carabine?>,
) : () -> Unit {
    override fun invoke() {
        selectedCarabine.value = carabine
    }
}
