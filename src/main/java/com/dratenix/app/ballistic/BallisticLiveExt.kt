package com.dratenix.app.ballistic

import com.dratenix.app.models.BallisticPoint
import kotlin.math.roundToInt

internal const val G_ACC        = 9.80665          // gravity m/s²
internal const val EARTH_ROT    = 7.292115e-5      // earth rotation rad/s
private const val EARTH_RADIUS = 6_371_000.0      // m

// Drop expressed as scope clicks for common turret graduations
val BallisticPoint.clicksTenthMrad: Int get() = (dropMrad * 10).roundToInt()
/**
 * Clicks are the drop divided by the click size, rounded to nearest: 3.1 MOA at 1/4 MOA per click
 * gives 12.4, so 12.
 */
val BallisticPoint.clicksQuarterMoa: Int get() = (dropMOA * 4).roundToInt()
val BallisticPoint.clicksEighthMoa: Int  get() = (dropMOA * 8).roundToInt()
val BallisticPoint.clicksHalfMoa: Int    get() = (dropMOA * 2).roundToInt()
