/*
 * Callback that writes the chosen twist direction into the shared MutableState, so Compose readers
 * of that state recompose.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.runtime.MutableState

import com.dratenix.app.models.Carabine

private class TwistDirectionSelected(
    private val twistDirection: MutableState<Carabine.TwistDirection>
) : (Carabine.TwistDirection) -> Unit {
    override operator fun invoke(it: Carabine.TwistDirection) {
        twistDirection.value = it
    }
}
