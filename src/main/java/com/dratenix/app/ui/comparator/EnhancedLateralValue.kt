/*
 * Supplies a point's total lateral drift in centimetres as the value the chart plots.
 */
package com.dratenix.app.ui.comparator

import com.dratenix.app.models.BallisticPoint

internal val EnhancedLateralValue: (BallisticPoint) -> Double = { it.totalLateralCm }
