/*
 * Plot series data: paired x values and nullable y values, a stroke brush, a width, an optional
 * dash and an optional area fill.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.ui.graphics.Brush

class BalLine(
    val xs: List<Double>,
    val ys: List<Double?>,
    val brush: Brush,
    val width: Float = 2.5f,
    val dash: FloatArray? = null,
    val area: Brush? = null,
    val areaBase: Double = 0.0,
)
