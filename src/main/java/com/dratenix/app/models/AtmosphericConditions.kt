/*
 * Holds mutable weather inputs and recomputes, on each read, air density relative to standard air
 * and a temperature-based speed of sound.
 */
package com.dratenix.app.models

import kotlin.math.exp
import kotlin.math.sqrt

data class AtmosphericConditions(
    var temperatureC: Double = 15.0,
    var pressureHPa: Double = 1013.0,
    var humidityPct: Double = 50.0,
    var altitudeM: Double = 0.0
) {
    val densityFactor: Double
        get() {
            // Saturation vapour pressure in hPa, Magnus-Tetens form.
            val es = 6.1078 * exp(17.27 * temperatureC / (temperatureC + 237.3))
            val e = humidityPct / 100.0 * es
            val pd = pressureHPa - e
            val tk = temperatureC + 273.15
            // Dry air at 1013.25 hPa and 15 °C gives 1.0; the defaults give about 0.991.
            return (pd / 1013.25) * (288.15 / tk)
        }

    val speedOfSound: Double
        get() {
            return 331.3 * sqrt(1.0 + (temperatureC / 273.15))
        }
}
