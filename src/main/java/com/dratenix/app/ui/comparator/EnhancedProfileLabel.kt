/*
 * Labels a point's drop in whole centimetres after a minus sign, leaving colour unspecified.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.ui.graphics.Color
import com.dratenix.app.models.BallisticPoint

internal val EnhancedProfileLabel: (BallisticPoint) -> Pair<String, Color> = { pt ->
    "−%.0f cm".format(pt.drop) to Color.Unspecified
}
