/*
 * Marks one plot point with a colored dot and an optional label styled by the remaining fields;
 * labelColor defaults to color.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

class BalPointMark(
    val x: Double,
    val y: Double,
    val color: Color,
    val radius: Float = 4f,
    val label: String? = null,
    val labelColor: Color = color,
    val labelAbove: Boolean = true,
    val labelBg: Boolean = true,
    val labelSize: TextUnit = 11.sp,
    val labelBold: Boolean = true,
)
