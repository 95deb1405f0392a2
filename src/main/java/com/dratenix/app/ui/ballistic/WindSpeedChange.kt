/*
 * Slider callback that stores wind speed through WindSpeedUpdate, with no recompute call.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.ballistic.ElrStore

internal object WindSpeedChange : (Float) -> Unit {
    override fun invoke(f: Float) {
        ElrStore.updateDrift(WindSpeedUpdate(f))
    }
}
