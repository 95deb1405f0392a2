/*
 * An immutable float 3D vector with arithmetic, dot and cross products and length, used for scene
 * coordinates.
 */
package com.dratenix.app.ui.ballistic

import kotlin.math.sqrt

data class V3(val x: Float, val y: Float, val z: Float) {
    operator fun plus(o: V3) = V3(x + o.x, y + o.y, z + o.z)
    operator fun minus(o: V3) = V3(x - o.x, y - o.y, z - o.z)
    operator fun times(s: Float) = V3(x * s, y * s, z * s)
    fun dot(o: V3) = x * o.x + y * o.y + z * o.z
    fun cross(o: V3) = V3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x)
    fun len() = sqrt(x * x + y * y + z * z)
    /**
     * A vector of length 1e-6 or less is returned unchanged instead of being divided by a
     * near-zero length.
     */
    fun norm(): V3 { val l = len(); return if (l > 1e-6f) V3(x / l, y / l, z / l) else this }
}
