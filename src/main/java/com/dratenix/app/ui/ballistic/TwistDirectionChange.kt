/*
 * Saves the chosen twist direction onto the selected carabine as a copy through the view model,
 * then hands recompute to recomputeLater.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.Carabine
import com.dratenix.app.viewmodels.MainViewModel

internal class TwistDirectionChange(
    private val vm: MainViewModel,
    private val recompute: () -> Unit
) : (Carabine.TwistDirection) -> Unit {
    override fun invoke(dir: Carabine.TwistDirection) {
        // With no carabine selected nothing is saved, but recomputeLater is still called.
        vm.carabineSelectionnee.value?.let {
            vm.updateCarabine(it.copy(twistDirection = dir))
        }
        recomputeLater(vm, recompute)
    }
}
