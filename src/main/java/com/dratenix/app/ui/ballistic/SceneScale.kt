package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.BallisticPoint

// Échelle de la scène 3D : maths pures, sans dépendance Compose.
internal class SceneScale(
    val scaleX: Float,
    val scaleY: Float,
    val scaleZ: Float,
    val originX: Float,
    val targetDist: Double,
    val targetDrop: Double,
) {
    /**
     * Hauteur du projectile (m) a un point donne : le drop, corrige d'une rampe
     * lineaire valant targetDrop a targetDist. Vaut 0 si targetDist n'est pas positif.
     */
    fun arcHeight(bp: BallisticPoint): Float =
        if (targetDist <= 0.0) 0f
        else (-bp.drop / 100.0 + (bp.distance / targetDist) * targetDrop / 100.0).toFloat()

    /**
     * Example arcHeight: drop 50 cm at 200 m, targetDist 300, targetDrop 90 gives -0.5 + 0.6 = 0.1
     * m.
     */
    fun toScene(bp: BallisticPoint): V3 =
        V3(
            originX + bp.distance.toFloat() * scaleX,
            (arcHeight(bp) * scaleY).toFloat(),
            (bp.totalLateralCm.toFloat()) * scaleZ
        )

    /**
     * Same x and z as toScene, with height zero.
     */
    fun ground(bp: BallisticPoint): V3 =
        V3(
            originX + bp.distance.toFloat() * scaleX,
            0f,
            (bp.totalLateralCm.toFloat()) * scaleZ
        )
}
