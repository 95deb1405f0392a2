/*
 * Formats velocity axis ticks as whole metres per second.
 */
package com.dratenix.app.ui.comparator

internal val EnhancedVelocityAxisLabel: (Double) -> String = { "%.0f m/s".format(it) }
