/*
 * Drift update that writes the captured hemisphere into the drift parameters' hemisphere field.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.DriftParameters

internal class HemisphereUpdate(
    private val h: DriftParameters.Hemisphere
) : (DriftParameters) -> Unit {
    override fun invoke(drift: DriftParameters) {
        drift.hemisphere = h
    }
}
