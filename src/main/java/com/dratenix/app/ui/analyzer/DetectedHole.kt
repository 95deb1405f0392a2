package com.dratenix.app.ui.analyzer

/** Un impact de balle détecté dans l'image. */
data class DetectedHole(
    val x: Double,           // centre X
    val y: Double,           // centre Y
    val confidence: Float,   // confiance de détection
    val radiusNorm: Double   // rayon normalisé
)
