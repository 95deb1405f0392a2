/*
 * Labels a point's velocity in whole m/s, red under 340 m/s and otherwise unspecified, so 339.6
 * shows as "340 m/s" yet stays red.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.ui.graphics.Color
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.ui.ios.Ios

internal val EnhancedVelocityLabel: (BallisticPoint) -> Pair<String, Color> = { pt ->
    "%.0f m/s".format(pt.velocity) to if (pt.velocity < 340) Ios.red else Color.Unspecified
}
