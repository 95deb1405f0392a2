/*
 * Formats lateral axis ticks as signed whole centimetres, e.g. 3 → "+3 cm".
 */
package com.dratenix.app.ui.comparator

internal val EnhancedLateralAxisLabel: (Double) -> String = { "%+.0f cm".format(it) }
