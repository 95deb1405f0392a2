package com.dratenix.app.ui.analytics

import androidx.compose.ui.graphics.Color

/** Une série d'un graphique : valeurs (x,y), couleur, style. */
internal data class Series(
    val values: List<Pair<Double, Double>>,
    val color: Color,
    val line: Boolean = true,
    val area: Boolean = false,
    // couleur explicite par point
    val pointColor: ((Int) -> Color)? = null
)
