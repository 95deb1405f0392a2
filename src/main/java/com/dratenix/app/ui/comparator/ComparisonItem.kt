/*
 * Pairs a Cartouche with an optional Carabine, a plot color and trajectory points, and derives the
 * labels and muzzle velocity shown for one compared entry. Equality includes id, which defaults to
 * a fresh random UUID, so two otherwise equal entries stay distinct.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.ui.graphics.Color
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import java.util.UUID

data class ComparisonItem(
    val id: UUID = UUID.randomUUID(),
    val cartouche: Cartouche,
    val carabine: Carabine?,
    val name: String,
    val color: Color,
    val points: List<BallisticPoint> = emptyList()
) {
    val displayName: String
        get() = if (carabine != null) "${cartouche.calibre} (${carabine.nom})" else cartouche.calibre

    val shortName: String
        get() = if (carabine != null) "${cartouche.marque} · ${carabine.nom.take(3)}" else cartouche.marque

    val v0: Int
        get() = ((cartouche.muzzleVelocity ?: 0.0) + (carabine?.muzzleVelocityCorrection ?: 0.0))
            .let { it.toInt() }

    val ballisticSummary: String
        get() {
            val bc = cartouche.ballisticCoefficientG1 ?: 0.0
            return "BC ${"%.3f".format(bc)} · V₀ $v0 m/s"
        }
}
