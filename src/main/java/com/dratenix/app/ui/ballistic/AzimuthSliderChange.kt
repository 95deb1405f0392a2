/*
 * Slider callback that stores the rounded azimuth but makes no recompute call itself.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.ballistic.ElrStore

internal object AzimuthSliderChange : (Float) -> Unit {
    override fun invoke(f: Float) {
        ElrStore.updateDrift(AzimuthRoundUpdate(f))
    }
}
