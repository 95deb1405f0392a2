/*
 * Maps ballistic points to 3D scene coordinates: x is distance scaled from a fixed offset, z is
 * scaled lateral drift, and y is the scaled arc height.
 */
package com.dratenix.app.ui.comparator

import com.dratenix.app.models.BallisticPoint

// ==========================================================================
// ── Scene
// ==========================================================================

internal class CmpScale(val sx: Float, val sy: Float, val sz: Float, val targetDist: Double, val targetDrop: Double) {
    val originX = -5f
    fun arc(bp: BallisticPoint): Float {
        // With no target distance, every point lies flat at height 0.
        if (targetDist <= 0) return 0f
        val t = bp.distance / targetDist
        // Example: targetDist 100, targetDrop 20, a point at 50 with drop 5 gives -0.05 + 0.5·0.2
        // = 0.05.
        return (-bp.drop / 100.0 + t * targetDrop / 100.0).toFloat()
    }

    fun scene(bp: BallisticPoint) = V3((bp.distance.toFloat() * sx + originX), arc(bp) * sy, bp.totalLateralCm.toFloat() * sz)
    fun ground(bp: BallisticPoint) = V3(bp.distance.toFloat() * sx + originX, 0f, bp.totalLateralCm.toFloat() * sz)
}
