/*
 * Per-item profile label showing the point's drop in whole centimetres, in the comparison item's
 * colour.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.ui.graphics.Color
import com.dratenix.app.models.BallisticPoint

internal val EnhancedProfileItemLabel: (ComparisonItem, BallisticPoint) -> Pair<String, Color> = { item, pt ->
    "%.0f cm".format(pt.drop) to item.color
}
