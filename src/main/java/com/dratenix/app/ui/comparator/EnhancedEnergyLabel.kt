/*
 * Labels a point's energy in whole joules, coloured by passing that energy to energyColor.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.ui.graphics.Color
import com.dratenix.app.models.BallisticPoint

internal val EnhancedEnergyLabel: (BallisticPoint) -> Pair<String, Color> = { pt ->
    "%.0f J".format(pt.energyJ) to energyColor(pt.energyJ)
}
