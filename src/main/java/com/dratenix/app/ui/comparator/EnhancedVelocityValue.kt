/*
 * Supplies a point's velocity in m/s as the value the chart plots.
 */
package com.dratenix.app.ui.comparator

import com.dratenix.app.models.BallisticPoint

internal val EnhancedVelocityValue: (BallisticPoint) -> Double = { it.velocity }
