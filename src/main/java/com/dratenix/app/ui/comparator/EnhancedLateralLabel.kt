/*
 * Labels a point's total lateral drift as signed centimetres with one decimal, leaving colour
 * unspecified.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.ui.graphics.Color
import com.dratenix.app.models.BallisticPoint

internal val EnhancedLateralLabel: (BallisticPoint) -> Pair<String, Color> = { pt ->
    "%+.1f cm".format(pt.totalLateralCm) to Color.Unspecified
}
