/*
 * Drift update that writes the parsed latitude, as given, into the drift parameters.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.DriftParameters

internal class LatitudeUpdate(
    private val v: Double
) : (DriftParameters) -> Unit {
    override fun invoke(drift: DriftParameters) {
        drift.latitude = v
    }
}
