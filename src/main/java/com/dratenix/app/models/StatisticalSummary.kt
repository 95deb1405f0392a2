package com.dratenix.app.models

/**
 * Statistiques résumées
 */
data class StatisticalSummary(
    val meanRecoil: Double,
    val maxRecoil: Double,
    val minRecoil: Double,
    val stdDevRecoil: Double,
    val medianRecoil: Double,
    val meanCanonTemp: Double,
    val maxCanonTemp: Double,
    val groupSizeMOA: Double,
    val groupSizeMrad: Double,
    val shotCount: Int,
    val consistencyScore: Double
)
