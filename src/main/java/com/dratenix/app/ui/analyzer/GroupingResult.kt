package com.dratenix.app.ui.analyzer

/** Résultat du calcul de groupement. */
data class GroupingResult(
    val holes: List<DetectedHole>,
    val comX: Double,
    val comY: Double,
    val extremeSpreadMOA: Double,
    val meanRadiusMOA: Double,
    val extremeSpreadMRAD: Double,
    val meanRadiusMRAD: Double,
    val shotCount: Int
)
