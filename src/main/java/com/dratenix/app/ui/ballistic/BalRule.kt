/*
 * Describes a reference line at one value, dashed by default, with an optional label whose color
 * defaults to color.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.ui.graphics.Color

class BalRule(
    val value: Double,
    val color: Color,
    val width: Float = 1f,
    val dash: FloatArray? = floatArrayOf(6f, 4f),
    val label: String? = null,
    val labelColor: Color = color,
)
