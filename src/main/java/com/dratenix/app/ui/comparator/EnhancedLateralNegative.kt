/*
 * Flags a point as negative only when its total lateral drift is below zero.
 */
package com.dratenix.app.ui.comparator

import com.dratenix.app.models.BallisticPoint

internal val EnhancedLateralNegative: (BallisticPoint) -> Boolean = { it.totalLateralCm < 0 }
