/*
 * A serializable record of one shooting session: UUID ids go through UUIDSerializer, carbine and
 * cartridge are linked only by nullable ids, and recoil figures and group size are stored as
 * given.
 */
package com.dratenix.app.models

import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Any id or date missing from a new object or decoded input is filled with a fresh random UUID and
 * the current time.
 */
@Serializable
data class ShootingSession(
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),

    val date: Long = System.currentTimeMillis(),

    @Serializable(with = UUIDSerializer::class)
    val carabineId: UUID? = null,
    @Serializable(with = UUIDSerializer::class)
    val cartoucheId: UUID? = null,

    val shotCount: Int,
    val totalRecoil: Double,
    val maxRecoil: Double,
    val avgRecoil: Double,
    val groupSizeMOA: Double,

    val notes: String? = null,
    val location: String? = null,
    val weather: WeatherConditions? = null
) {
    /**
     * Weather fields are all required.
     */
    @Serializable
    data class WeatherConditions(
        val temperature: Double,
        val pressure: Double,
        val humidity: Double,
        val windSpeed: Double,
        val windDirection: String
    )
}
