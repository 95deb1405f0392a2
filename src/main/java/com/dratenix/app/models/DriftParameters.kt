package com.dratenix.app.models

import kotlin.math.cos
import kotlin.math.sin

// ══════════════════════════════════════════════
// PARAMÈTRES DE DÉRIVE
// ══════════════════════════════════════════════

data class DriftParameters(
    // Vent
    var windSpeedMS:         Double = 0.0,      // vitesse en m/s
    var windDirectionDeg:    Double = 90.0,     // direction du vent (°)
    var shootingAzimuthDeg:  Double = 0.0,      // azimut tir (°)
    // Position GPS
    var latitude:            Double = 45.0,
    var longitude:           Double = 2.0,
    var hemisphere:          Hemisphere = Hemisphere.NORTH
) {
    enum class Hemisphere(val displayName: String) {
        NORTH("Nord"),
        SOUTH("Sud")
    }

    // Composante latérale du vent (perpendiculaire au tir)
    val crosswindMS: Double
        get() {
            // Only the difference in degrees matters. Wind 90° on azimuth 0° gives 90°: all
            // crosswind, zero headwind. Adding 360° changes nothing.
            val windAngleToShot = (windDirectionDeg - shootingAzimuthDeg) * Math.PI / 180
            return windSpeedMS * sin(windAngleToShot)
        }

    // Composante du vent dans l'axe du tir
    val headwindMS: Double
        get() {
            val windAngleToShot = (windDirectionDeg - shootingAzimuthDeg) * Math.PI / 180
            // Equals full wind speed when both directions match, and goes negative when they are
            // 180° apart.
            return windSpeedMS * cos(windAngleToShot)
        }
}
