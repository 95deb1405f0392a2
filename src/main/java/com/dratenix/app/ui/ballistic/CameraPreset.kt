/*
 * Lists the preset viewpoints of the 3D camera, each pairing a short on-screen label with a
 * Material icon.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.VerticalAlignBottom
import androidx.compose.material.icons.filled.ViewInAr
import androidx.compose.ui.graphics.vector.ImageVector

/** Points de vue prédéfinis de la caméra 3D. */
internal enum class CameraPreset(val label: String, val icon: ImageVector) {
    /**
     * Entries keep declaration order, so this three-quarter view comes first in entries.
     */
    TROIS_QUARTS("3/4", Icons.Filled.ViewInAr),
    TIREUR("Tireur", Icons.Filled.Person),
    COTE("Côté", Icons.Filled.SwapHoriz),
    DESSUS("Dessus", Icons.Filled.VerticalAlignBottom)
}
