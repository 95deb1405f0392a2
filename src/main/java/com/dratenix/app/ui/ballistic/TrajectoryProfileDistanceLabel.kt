/*
 * Maps a Double to a label by passing it with the "%.0f cm" pattern to f.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.ui.dashboard.f

internal object TrajectoryProfileDistanceLabel : (Double) -> String {
    override fun invoke(v: Double) = f("%.0f cm", v)
}
