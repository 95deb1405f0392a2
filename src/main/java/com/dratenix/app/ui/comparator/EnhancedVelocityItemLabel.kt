/*
 * Per-item velocity label in whole m/s; below 340 m/s it gains a "⚠ " prefix and turns red instead
 * of the item's colour, e.g. 320 → "⚠ 320 m/s".
 */
package com.dratenix.app.ui.comparator

import androidx.compose.ui.graphics.Color
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.ui.ios.Ios

internal val EnhancedVelocityItemLabel: (ComparisonItem, BallisticPoint) -> Pair<String, Color> = { item, pt ->
    val lbl = (if (pt.velocity < 340) "⚠ " else "") + "%.0f m/s".format(pt.velocity)
    lbl to if (pt.velocity < 340) Ios.red else item.color
}
