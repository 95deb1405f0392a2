/*
 * Hemisphere selection callback that writes the chosen hemisphere through ElrStore.updateDrift and
 * then calls recompute.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.models.DriftParameters

internal class HemisphereChange(
    private val recompute: () -> Unit
) : (DriftParameters.Hemisphere) -> Unit {
    override fun invoke(h: DriftParameters.Hemisphere) {
        ElrStore.updateDrift(HemisphereUpdate(h))
        // This runs after the store update, so a recompute that reads the store sees the new
        // hemisphere.
        recompute()
    }
}
