/*
 * Drift update that sets the shooting azimuth from a slider float rounded to whole degrees.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.DriftParameters
import kotlin.math.roundToInt

internal class AzimuthRoundUpdate(
    private val v: Float
) : (DriftParameters) -> Unit {
    override fun invoke(drift: DriftParameters) {
        // Halves round up, so 44.5f gives 45.0 and 44.4f gives 44.0.
        drift.shootingAzimuthDeg = v.roundToInt().toDouble()
    }
}
