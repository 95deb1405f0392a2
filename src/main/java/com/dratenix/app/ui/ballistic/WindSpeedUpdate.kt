/*
 * Drift update that sets windSpeedMS from the slider value passed through stepped with a step of
 * 0.5.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.DriftParameters

internal class WindSpeedUpdate(
    private val v: Float
) : (DriftParameters) -> Unit {
    override fun invoke(drift: DriftParameters) {
        drift.windSpeedMS = stepped(v, 0.5f)
    }
}
