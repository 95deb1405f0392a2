/*
 * Lists the modes a trajectory chart can switch between, each pairing a French display label with
 * a Material filled icon. Declaration order fixes each ordinal and the order of entries.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.SouthEast
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.ViewInAr
import androidx.compose.ui.graphics.vector.ImageVector

enum class TrajectoryViewMode(val label: String, val icon: ImageVector) {
    PROFILE("Profil", Icons.Filled.SouthEast),
    LATERAL("Dérive", Icons.Filled.SwapHoriz),
    VELOCITY("Vitesse", Icons.Filled.Bolt),
    ENERGY("Énergie", Icons.Filled.LocalFireDepartment),
    SCENE3D("3D", Icons.Filled.ViewInAr)
}
