/*
 * Plots drop negated, so a larger drop sits lower on the profile chart.
 */
package com.dratenix.app.ui.comparator

import com.dratenix.app.models.BallisticPoint

internal val EnhancedProfileValue: (BallisticPoint) -> Double = { -it.drop }
