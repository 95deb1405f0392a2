/*
 * Builds a per-item energy label showing whole joules and foot-pounds (joules × 0.7376), coloured
 * with the comparison item's colour.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.ui.graphics.Color
import com.dratenix.app.models.BallisticPoint

internal val EnhancedEnergyItemLabel: (ComparisonItem, BallisticPoint) -> Pair<String, Color> = { item, pt ->
    "%.0f J · %.0f ft·lb".format(pt.energyJ, pt.energyJ * 0.7376) to item.color
}
