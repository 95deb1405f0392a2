/*
 * Formats profile axis ticks as whole centimetres without forcing a sign.
 */
package com.dratenix.app.ui.comparator

internal val EnhancedProfileAxisLabel: (Double) -> String = { "%.0f cm".format(it) }
