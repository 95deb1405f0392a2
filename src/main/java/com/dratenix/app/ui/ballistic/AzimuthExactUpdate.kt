/*
 * Drift update that writes the captured azimuth into shootingAzimuthDeg unchanged, without
 * rounding.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.DriftParameters

internal class AzimuthExactUpdate(private val d: Double) : (DriftParameters) -> Unit {
    override fun invoke(drift: DriftParameters) {
        drift.shootingAzimuthDeg = d
    }
}
