/*
 * Holds one shot's sensor readings as a serializable record with optional UUID links, and derives
 * scaled angle values on each access; those getters have no backing field, so serialization skips
 * them.
 */
package com.dratenix.app.models

import java.util.UUID
import kotlin.math.sqrt
import kotlinx.serialization.Serializable

// MARK: - Analytics Data Point

@Serializable
data class AnalyticsDataPoint(
    @Serializable(with = UUIDSerializer::class) val id: UUID = UUID.randomUUID(),
    val timestamp:      Long = System.currentTimeMillis(),
    val roll:           Double,
    val pitch:          Double,
    val recoil:         Double,
    val canonTemp:      Double,
    val ambientTemp:    Double,
    val pressure:       Double,
    val humidity:       Double,
    val shotIndex:      Int,
    @Serializable(with = UUIDSerializer::class) val cartoucheID: UUID? = null,
    @Serializable(with = UUIDSerializer::class) val carabineID: UUID? = null
) {
    /**
     * Scales by 60, so a roll of 0.5 gives 30.
     */
    val rollMOA    get() = roll    * 60.0
    val pitchMOA   get() = pitch   * 60.0
    /**
     * Combines both scaled angles as a hypotenuse, so 3 and 4 give 5.
     */
    val dispersionMOA get() = sqrt(rollMOA * rollMOA + pitchMOA * pitchMOA)
}
