package com.dratenix.app.ui.ballistic

import com.dratenix.app.ballistic.BallisticEngineExt

/** Échelle de l'affichage :
 *  l'axe X (vers la cible) couvre 12 unités, la hauteur et la dérive
 *  partagent la même échelle. */
internal class LiveScale(reference: BallisticEngineExt.LiveTrajectory, visibleDistance: Double) {
    /**
     * 12 view units span visibleDistance, e.g. 600 gives sx = 0.02. Distances under 1 count as 1.
     */
    val sx = (12.0 / visibleDistance.coerceAtLeast(1.0)).toFloat()
    val sv: Float

    init {
        val heights = reference.samples.map { it.y } + (reference.atTarget?.y ?: 0.0)
        // The height range maps to 3 units, and its 0.05 floor caps sv at 60. Drift z shares this
        // scale.
        sv = (3.0 / ((heights.maxOrNull() ?: 0.0) - (heights.minOrNull() ?: 0.0)).coerceAtLeast(0.05)).toFloat()
    }

    /** @param s échantillon de trajectoire. @return coordonnées vue (départ en x=−6). */
    fun point(s: BallisticEngineExt.Sample) = V3(s.x.toFloat() * sx + -6f, s.y.toFloat() * sv, s.z.toFloat() * sv)
}
