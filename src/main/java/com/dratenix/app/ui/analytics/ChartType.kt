/*
 * Lists the analytics chart kinds, each with a display title and an icon; DISPERSION and RIFLES
 * use the same scope icon.
 */
package com.dratenix.app.ui.analytics

import androidx.compose.ui.graphics.vector.ImageVector
import com.dratenix.app.ui.ios.Sf

/** Types de graphiques disponibles. */
internal enum class ChartType(val title: String, val icon: ImageVector) {
    RECOIL("Recul", Sf.bolt),
    DISPERSION("Dispersion", Sf.scope),
    TEMPERATURE("Température", Sf.thermometer),
    COST("Coûts", Sf.eurosign),
    PERFORMANCE("Performance", Sf.chartLine),
    RIFLES("Carabines", Sf.scope)
}
