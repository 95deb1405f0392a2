/*
 * Per-item lateral label showing signed drift to one decimal centimetre, in the comparison item's
 * colour.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.ui.graphics.Color
import com.dratenix.app.models.BallisticPoint

internal val EnhancedLateralItemLabel: (ComparisonItem, BallisticPoint) -> Pair<String, Color> = { item, pt ->
    "%+.1f cm".format(pt.totalLateralCm) to item.color
}
