/*
 * Drift update that writes the slider's wind direction rounded to whole degrees.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.DriftParameters
import kotlin.math.roundToInt

internal class WindDirectionUpdate(
    private val v: Float
) : (DriftParameters) -> Unit {
    override fun invoke(drift: DriftParameters) {
        // For example, 271.6f gives 272.0 and 271.5f rounds up to 272.0.
        drift.windDirectionDeg = v.roundToInt().toDouble()
    }
}
