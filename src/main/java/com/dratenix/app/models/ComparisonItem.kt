package com.dratenix.app.models

import androidx.compose.ui.graphics.Color
import java.util.UUID

/**
 * Item unique de la balistique comparative.
 *
 * @param id         Identifiant unique
 * @param cartouche  Cartouche sélectionnée
 * @param carabine   Carabine associée (null si cartouche seule)
 * @param name       Label d'affichage
 * @param color      Couleur de la courbe
 * @param points     Points balistiques calculés
 */
data class ComparisonItem(
    val id: UUID = UUID.randomUUID(),
    val cartouche: Cartouche,
    val carabine: Carabine? = null,
    val name: String,
    val color: Color,
    var points: List<BallisticPoint> = emptyList()
) {
    /** Libellé complet : calibre et carabine */
    val displayName: String get() =
        if (carabine != null) "${cartouche.calibre} (${carabine.nom})"
        else cartouche.calibre

    /** Libellé court : marque et début du nom de la carabine */
    val shortName: String get() =
        if (carabine != null) "${cartouche.marque} · ${carabine.nom.take(3)}"
        else cartouche.marque

    /**
     * Résumé balistique : BC + V0
     * Ex: "BC 0.489 · V₀ 900 m/s"
     */
    val ballisticSummary: String get() {
        // A missing BC prints as 0.000. The default locale picks the decimal separator, so it may
        // come out as 0,489.
        val bc = "%.3f".format(cartouche.ballisticCoefficientG1 ?: 0.0)
        // The rifle correction is added to the cartridge velocity, e.g. 880 + 20 = 900 m/s. A
        // missing velocity counts as 0.
        val v0 = if (carabine != null) {
            (cartouche.muzzleVelocity ?: 0.0) + carabine.muzzleVelocityCorrection
        } else {
            cartouche.muzzleVelocity ?: 0.0
        }
        // toInt() truncates, so 899.9 displays as 899.
        return "BC $bc · V₀ ${v0.toInt()} m/s"
    }
}
