/*
 * Formats energy axis ticks, switching to whole kilojoules from 1000 J upward, e.g. 2400 → "2 kJ".
 */
package com.dratenix.app.ui.comparator

internal val EnhancedEnergyAxisLabel: (Double) -> String = {
    if (it >= 1000) "%.0f kJ".format(it / 1000) else "%.0f J".format(it)
}
