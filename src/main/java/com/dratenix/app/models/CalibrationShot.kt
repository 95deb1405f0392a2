/*
 * Holds one calibration shot's measured distance, angles and air readings, with its absolute error
 * derived once a calculated distance exists.
 */
package com.dratenix.app.models

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class CalibrationShot(
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),
    val date: Long = System.currentTimeMillis(),
    val actualDistance: Double,
    val pitchAngle: Double,
    val rollAngle: Double,
    val pressure: Double,
    val temperature: Double,
    val humidity: Double,
    val shotIndex: Int,
    val calculatedDistance: Double? = null
) {
    /**
     * Null until calculatedDistance is set; for example, 98.5 calculated against 100.0 actual
     * gives 1.5, with the sign dropped.
     */
    val errorMargin: Double?
        get() = calculatedDistance?.let { kotlin.math.abs(it - actualDistance) }
}
