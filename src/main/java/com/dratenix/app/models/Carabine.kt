/*
 * Models a rifle as a serializable record and derives barrel-wear figures, a metric barrel length
 * and a velocity correction from its mutable fields. The nested enums supply display labels, icons
 * and a signed twist factor. The computed properties recompute from totalShots and
 * estimatedBarrelLife on every read, so changing either field updates wear, progress, remaining
 * shots and wear color together. The companion object holds two ready-made rifles.
 */
package com.dratenix.app.models

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Adjust
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.ZoomOutMap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * The id and dateAchat defaults are evaluated at each construction, so every new instance built
 * without them gets a fresh random UUID and the current epoch time.
 */
@Serializable
data class Carabine(
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),
    var nom: String,
    var modele: String,
    @Serializable(with = UUIDSerializer::class)
    var calibrePrefere: UUID? = null,
    var dateAchat: Long = System.currentTimeMillis(), // epoch millis
    var numeroSerie: String? = null,
    var fabricant: String,
    var longueurCanon: Double, // en pouces
    var typeAction: ActionType = ActionType.BOLT,
    var materiau: String = "",
    var notes: String = "",

    // ── Напарезка (twist / gouge du canon) ──
    var twistRateInches: Double? = null,
    var twistDirection: TwistDirection = TwistDirection.RIGHT,

    // ── Barrel life ──
    var totalShots: Int = 0,
    var totalCleaningCount: Int = 0,
    var lastCleaningDate: Long? = null,
    var estimatedBarrelLife: Int = 5000, // rounds until full wear
) {
    @Serializable
    enum class ActionType(val displayName: String) {
        BOLT("Culasse mobile"),
        LEVER("Lever"),
        PUMP("Pompe"),
        SEMI("Semi-automatique"),
        BREAK("Bascule");

        fun getIcon(): ImageVector = when (this) {
            BOLT -> Icons.Default.Bolt
            LEVER -> Icons.Default.Adjust
            PUMP -> Icons.Default.Sync
            SEMI -> Icons.Default.Speed
            BREAK -> Icons.Default.ZoomOutMap
        }
    }

    @Serializable
    enum class TwistDirection(val displayName: String) {
        RIGHT("Droite (standard)"),
        LEFT("Gauche");

        /**
         * RIGHT yields +1.0 and LEFT yields -1.0, a multiplier for giving direction-dependent
         * values their sign.
         */
        val sign: Double get() = if (this == RIGHT) 1.0 else -1.0
        val shortLabel: String get() = if (this == RIGHT) "→ Droite" else "← Gauche"
    }

    // ── Barrel life computed properties ──
    val currentBarrelWear: Double
        get() {
            // Wear is a percentage capped at 100, e.g. 1250 shots of 5000 gives 25.0, and 6000 of
            // 5000 stays at 100.0.
            return minOf(totalShots.toDouble() / estimatedBarrelLife * 100.0, 100.0)
        }

    /**
     * Scales the capped percentage to a fraction, e.g. 25.0 becomes 0.25.
     */
    val barrelLifeProgress: Double
        get() = currentBarrelWear / 100.0

    /**
     * Clamped at zero, so a barrel fired past its estimated life reports 0 rather than a negative
     * count.
     */
    val remainingShots: Int
        get() = maxOf(0, estimatedBarrelLife - totalShots)

    fun barrelWearColor(): Color {
        // Bands are tested in ascending order and the first match wins, so 65% wear skips the
        // first two and takes the third color, and 80% or more takes the last.
        return when {
            currentBarrelWear < 30 -> Color(0xFF22C55E)
            currentBarrelWear < 60 -> Color(0xFFEAB308)
            currentBarrelWear < 80 -> Color(0xFFF97316)
            else -> Color(0xFFEF4444)
        }
    }

    // ── Conversion ──
    val longueurCanonCm: Double get() = longueurCanon * 2.54

    // ── Velocity correction relative to a 24-inch barrel ──
    val muzzleVelocityCorrection: Double
        get() {
            // Each inch away from 24 shifts the result by 7.5, e.g. a 22-inch barrel gives -2 ×
            // 7.5 = -15.0.
            val deviation = longueurCanon - 24.0
            return deviation * 7.5
        }

    companion object {
        /**
         * Built once when the companion initializes, so preset ids and purchase times stay fixed
         * for the process, and edits to these mutable instances are seen by every reader of the
         * list.
         */
        val presets: List<Carabine> = listOf(
            Carabine(
                nom = "Ma .308 Win",
                modele = "Remington 700",
                fabricant = "Remington",
                longueurCanon = 22.0,
                typeAction = ActionType.BOLT,
                materiau = "Acier",
                notes = "Carabine par défaut — modifiez-la selon votre arme",
                twistRateInches = 10.0,
                twistDirection = TwistDirection.RIGHT,
                estimatedBarrelLife = 5000,
            ),
            Carabine(
                nom = "Ma .22 LR",
                modele = "CZ 452",
                fabricant = "CZ",
                longueurCanon = 20.5,
                typeAction = ActionType.BOLT,
                materiau = "Acier",
                notes = "Carabine par défaut — modifiez-la selon votre arme",
                twistRateInches = 16.0,
                twistDirection = TwistDirection.RIGHT,
                estimatedBarrelLife = 50000,
            ),
        )
    }
}
