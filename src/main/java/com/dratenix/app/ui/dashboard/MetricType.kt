/*
 * Lists the metric categories, each pairing a French display title with a filled Material icon.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.SettingsApplications
import androidx.compose.ui.graphics.vector.ImageVector

internal enum class MetricType(val title: String, val icon: ImageVector) {
    /**
     * ALL is declared first, so it has ordinal 0 and comes first in values().
     */
    ALL("Tout", Icons.Filled.GridView),
    SHOOTING("Tir", Icons.Filled.GpsFixed),
    WEAPON("Arme", Icons.Filled.SettingsApplications),
    ENVIRONMENT("Environnement", Icons.Filled.Cloud),
}
