/*
 * Describes one ammunition load as a serializable record, with its UUID id handled by a custom
 * serializer, and offers a fixed catalogue of ready-made loads built through a positional factory.
 * Derived properties turn the stored fields into a bullet mass, display strings and a Compose
 * color. They are computed on each read, so they follow any change to the mutable fields. Most
 * ballistic inputs are nullable, and hasBallisticData is the one check of whether enough of them
 * are present.
 */
package com.dratenix.app.models

import androidx.compose.ui.graphics.Color
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Modèle représentant une cartouche/munition.
 */
@Serializable
data class Cartouche(
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),
    var calibre: String,
    var marque: String,
    var nomComplet: String,
    var poidsGrains: Double,
    var prixUnitaire: Double,
    var couleur: String = "blue",
    var notes: String = "",
    var ballisticCoefficientG1: Double? = null,
    var ballisticCoefficientG7: Double? = null,
    var muzzleVelocity: Double? = null,   // m/s
    var sightHeight: Double = 4.0,        // cm au-dessus du canon
    var zeroRange: Double = 100.0,        // mètres
    var bulletDiameter: Double? = null,
    var bulletLength: Double? = null,
    var lastCalibrationDate: Long? = null // epoch
) {
    /**
     * Holds the preset catalogue and its factory. The list is created once, when the companion is
     * first used, so each preset gets its random id at that moment and the same instances are
     * returned on every later access.
     */
    companion object {
        /**
         * Each row passes, in order: calibre, brand, full name, weight in grains, unit price,
         * color key, G1 and G7 coefficients, muzzle velocity, bullet diameter and bullet length.
         * The factory does not pass sightHeight, zeroRange, notes or lastCalibrationDate, so these
         * keep their constructor defaults.
         */
        val presets: List<Cartouche> = listOf(
            c(".308 Win",        "Federal",       "Federal Gold Medal .308 Win 168gr",       168.0,  1.85, "blue",   0.462, 0.232, 820.0,  7.82, 28.5),
            c(".308 Win",        "Sierra",        "Sierra MatchKing .308 168gr BTHP",        168.0,  1.95, "purple", 0.447, 0.243, 788.0,  7.82, 28.5),
            c(".308 Win",        "Lapua",         "Lapua Scenar .308 175gr",                 175.0,  2.10, "teal",   0.505, 0.260, 780.0,  7.82, 29.2),
            c(".223 Rem",        "Hornady",       "Hornady .223 Rem 55gr V-MAX",             55.0,   0.95, "red",    0.255, 0.131, 990.0,  5.69, 19.3),
            c(".223 Rem",        "Sierra",        "Sierra Blitzking .223 55gr",              55.0,   1.05, "orange", 0.264, 0.136, 990.0,  5.69, 19.5),
            c("6.5 Creedmoor",   "Hornady",       "Hornady ELD Match 6.5CM 140gr",           140.0,  2.20, "purple", 0.610, 0.315, 830.0,  6.71, 32.8),
            c("6.5 Creedmoor",   "Lapua",         "Lapua Scenar 6.5CM 136gr",                136.0,  2.35, "green",  0.559, 0.290, 840.0,  6.71, 32.5),
            c(".300 Win Mag",    "Nosler",        "Nosler AccuBond .300WM 200gr",            200.0,  3.50, "yellow", 0.588, 0.295, 890.0,  7.82, 33.0),
            c(".22 LR",          "CCI",           "CCI Standard .22 LR 40gr",                40.0,   0.12, "green",  0.120, 0.058, 335.0,  5.68, 12.5),
            c("9mm Para",        "Sellier & Bellot", "S&B 9mm 115gr FMJ",                    115.0,  0.35, "orange", 0.150, 0.075, 360.0,  9.01, 15.5),
            c("7.62x54R",        "PPU",           "PPU FMJ 7.62x54R 182gr",                  182.0,  1.20, "teal",   0.510, 0.261, 810.0,  7.92, 28.0),
            c("6.5 PRC",         "Hornady",       "Hornady Precision Hunter 6.5 PRC 143gr ELD-X", 143.0, 3.80, "orange", 0.625, 0.318, 925.0, 6.71, 33.5),
            c(".338 Lapua Magnum","Lapua",        "Lapua LockBase .338LM 250gr",             250.0,  7.50, "purple", 0.613, 0.317, 900.0,  8.61, 39.0),
            c(".338 Lapua Magnum","Sierra",       "Sierra MatchKing .338LM 300gr HPBT",      300.0,  8.20, "blue",   0.820, 0.425, 820.0,  8.61, 44.5),
            c(".30-06 Springfield","Winchester",  "Winchester Power-Point .30-06 180gr",     180.0,  2.10, "yellow", 0.432, 0.220, 760.0,  7.82, 29.0),
            c("5.56x45mm NATO",  "M193",          "SS109/M855 62gr (pénétration)",           62.0,   0.80, "green",  0.304, 0.155, 920.0,  5.69, 23.0),
            c("7.62x39mm",       "Wolf",          "Wolf Military Classic 7.62x39 124gr FMJ", 124.0,  0.65, "red",    0.295, 0.150, 710.0,  7.92, 26.5)
        )

        // Fabrique utilisée pour construire les préréglages
        fun c(
            calibre: String, marque: String, nom: String, poids: Double,
            prix: Double, couleur: String = "blue",
            bcG1: Double? = null, bcG7: Double? = null, v0: Double? = null,
            diam: Double? = null, len: Double? = null
        ) = Cartouche(
            calibre = calibre, marque = marque, nomComplet = nom,
            poidsGrains = poids, prixUnitaire = prix, couleur = couleur,
            ballisticCoefficientG1 = bcG1, ballisticCoefficientG7 = bcG7,
            muzzleVelocity = v0, bulletDiameter = diam, bulletLength = len
        )
    }

    /**
     * True when at least one coefficient and the muzzle velocity are set. For example, G7 only
     * with 820 m/s gives true, while both coefficients with no velocity give false.
     */
    val hasBallisticData: Boolean
        get() = (ballisticCoefficientG1 != null || ballisticCoefficientG7 != null) && muzzleVelocity != null

    /**
     * Converts grains to kilograms at 64.79891 mg per grain, so 168 gr gives about 0.010886 kg.
     */
    val bulletMassKg: Double
        get() = poidsGrains * 0.00006479891

    /**
     * Formats with three decimals in the default locale, so 1.85 shows as 1.850 € or 1,850 €
     * depending on that locale.
     */
    val prixFormatted: String
        get() = "%.3f €".format(prixUnitaire)

    /**
     * Rounds to whole grains, so 168.0 shows as 168 gr.
     */
    val poidsFormatted: String
        get() = "%.0f gr".format(poidsGrains)

    /**
     * Maps the stored color key to a Compose color for display.
     */
    fun uiColor(): Color {
        // Matching is exact and case-sensitive, so a key such as "Blue" or any unlisted name falls
        // through to the else color.
        return when (couleur) {
            "blue"   -> Color(0xFF3B82F6)
            "red"    -> Color(0xFFEF4444)
            "orange" -> Color(0xFFF97316)
            "purple" -> Color(0xFFA855F7)
            "green"  -> Color(0xFF22C55E)
            "teal"   -> Color(0xFF14B8A6)
            "yellow" -> Color(0xFFEAB308)
            "brown"  -> Color(0xFF92400E)
            else     -> Color(0xFF6B7280)
        }
    }
}
