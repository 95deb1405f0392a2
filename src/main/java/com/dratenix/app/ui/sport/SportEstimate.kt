package com.dratenix.app.ui.sport

/**
 * Estimation de distance courante dérivée de la pitch via la table de la cartouche.
 * Carries drop in both MOA and mrad; no conversion between them happens here.
 */
data class SportEstimate(val distance: Double, val dropMOA: Double, val dropMrad: Double)
