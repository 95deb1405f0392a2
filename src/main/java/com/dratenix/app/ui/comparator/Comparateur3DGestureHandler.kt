/*
 * Builds a transform-gesture callback: pan x turns yaw, pan y changes pitch clamped to 0.02–1.4,
 * and pinch multiplies zoom clamped to 0.4–4.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset

fun comparateur3DGestureHandler(
    yaw: MutableFloatState,
    pitch: MutableFloatState,
    zoom: MutableFloatState
): (Offset, Offset, Float, Float) -> Unit = { _, pan, z, _ ->
    yaw.floatValue += pan.x * 0.008f
    pitch.floatValue = (pitch.floatValue + pan.y * 0.006f).coerceIn(0.02f, 1.4f)
    zoom.floatValue = (zoom.floatValue * z).coerceIn(0.4f, 4f)
}
