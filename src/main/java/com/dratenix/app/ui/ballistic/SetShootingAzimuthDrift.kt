/*
 * Holds a Double and, when invoked, writes it into the given DriftParameters' shootingAzimuthDeg
 * in place.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.DriftParameters

internal class SetShootingAzimuthDrift(private val d: Double) : (DriftParameters) -> Unit {

    override fun invoke(drift: DriftParameters) {
        drift.shootingAzimuthDeg = d
    }
}
