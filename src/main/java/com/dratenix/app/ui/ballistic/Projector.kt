package com.dratenix.app.ui.ballistic

import androidx.compose.ui.geometry.Offset
import kotlin.math.tan

/** Base orthonormale caméra. Projection perspective vers des coordonnées pixel. */
class Projector(cam: OrbitCamera, w: Float, h: Float) {
    private val pos = cam.position()
    private val fwd = (cam.target - pos).norm()
    /**
     * Looking straight up or down makes the cross product vanish, so +x is used as right.
     */
    private val right = fwd.cross(V3(0f, 1f, 0f)).let { if (it.len() < 1e-4f) V3(1f, 0f, 0f) else it.norm() }
    private val up = right.cross(fwd)
    /**
     * Pixels per unit at depth 1, e.g. fov 90° and h 1000 give 500.
     */
    val focal = (h / 2f) / tan(Math.toRadians((cam.fovDeg / 2.0)).toFloat())
    private val cx = w / 2f
    private val cy = h / 2f

    /** @param p point monde à projeter. @return coordonnées pixel + profondeur, ou null derrière la caméra. */
    fun project(p: V3): Pair<Offset, Float>? {
        val d = p - pos
        val z = d.dot(fwd)
        // Points behind or nearer than 0.1 along the view axis are dropped, which avoids dividing
        // by a tiny z.
        if (z < 0.1f) return null
        val px = d.dot(right)
        val py = d.dot(up)
        // Screen y grows downward, hence the minus.
        return Offset(cx + px / z * focal, cy - py / z * focal) to z
    }
}
