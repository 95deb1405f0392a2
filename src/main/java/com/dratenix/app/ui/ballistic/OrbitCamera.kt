package com.dratenix.app.ui.ballistic

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class OrbitCamera(target: V3, position: V3, val fovDeg: Float) {
    var target by mutableStateOf(target)
    var yaw by mutableFloatStateOf(0f)
    var pitch by mutableFloatStateOf(0f)
    var dist by mutableFloatStateOf(10f)

    /**
     * Overwrites the default yaw, pitch and dist from the given points.
     */
    init { place(target, position) }

    /** Place dans l'espace monde t: centre visé et p: position caméra. */
    fun place(t: V3, p: V3) {
        target = t
        // The 0.5 floor keeps d.y / dist finite, and coerceIn keeps the asin argument in range
        // despite rounding.
        val d = p - t; dist = d.len().coerceAtLeast(0.5f)
        // yaw 0 puts the camera on the +z side of the target.
        pitch = asin((d.y / dist).coerceIn(-1f, 1f)); yaw = atan2(d.x, d.z)
    }

    fun position(): V3 {
        // Spherical to Cartesian, the inverse of place().
        val cx = cos(pitch) * sin(yaw); val cy = sin(pitch); val cz = cos(pitch) * cos(yaw)
        return target + V3(cx, cy, cz) * dist
    }

    /** Fait tourner la caméra : dx agit sur le lacet, dy sur le tangage (borné). */
    fun rotate(dx: Float, dy: Float) { yaw -= dx * 0.008f; pitch = (pitch + dy * 0.008f).coerceIn(-1.45f, 1.55f) }

    /**
     * k > 1 moves closer. dist stays within 1.5 to 80, though place() allows down to 0.5.
     */
    fun zoom(k: Float) { dist = (dist / k).coerceIn(1.5f, 80f) }
}
