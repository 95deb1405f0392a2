package com.dratenix.app.models

import java.util.UUID

data class BallisticPoint(
    val id: UUID = UUID.randomUUID(),
    val distance: Double,
    val drop: Double,
    val velocity: Double,
    val energyJ: Double,          // J
    val timeOfFlight: Double,
    val dropMOA: Double,
    val dropMrad: Double,
    val windDriftCm: Double,      // cm horizontal (wind)
    val windMOA: Double,
    val windMrad: Double,
    val coriolisLateralCm: Double, // cm (Coriolis horizontal)
    val coriolisVerticalCm: Double,// cm (Coriolis vertical)
    val spinDriftCm: Double        // cm (spin drift)
) {
    /**
     * Vertical Coriolis is left out; all three terms are cm and add with their signs, so opposing
     * drifts cancel.
     */
    val totalLateralCm: Double get() = windDriftCm + coriolisLateralCm + spinDriftCm
}
