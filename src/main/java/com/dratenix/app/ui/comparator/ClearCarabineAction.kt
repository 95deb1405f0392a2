/*
 * Click handler that sets the shared carabine selection to null, which the section shows as
 * "Aucune".
 */
package com.dratenix.app.ui.comparator

import androidx.compose.runtime.MutableState
import com.dratenix.app.models.Carabine

/** Clears selected carabine. */
internal class ClearCarabineAction(
    private val selectedCarabine: MutableState<Carabine?>,
) : () -> Unit {
    override fun invoke() {
        selectedCarabine.value = null
    }
}
