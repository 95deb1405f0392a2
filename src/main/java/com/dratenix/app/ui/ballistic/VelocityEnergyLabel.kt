/*
 * Maps a Double to a label by passing it with the "%.0f m/s" pattern to f.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.ui.dashboard.f

internal object VelocityEnergyLabel : (Double) -> String {
    override fun invoke(v: Double) = f("%.0f m/s", v)
}
