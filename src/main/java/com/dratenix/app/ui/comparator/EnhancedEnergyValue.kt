/*
 * Supplies a point's energy in joules as the value the chart plots.
 */
package com.dratenix.app.ui.comparator

import com.dratenix.app.models.BallisticPoint

internal val EnhancedEnergyValue: (BallisticPoint) -> Double = { it.energyJ }
