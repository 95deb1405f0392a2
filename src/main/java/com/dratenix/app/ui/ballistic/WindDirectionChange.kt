/*
 * Slider callback that stores the rounded wind direction but makes no recompute call itself.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.ballistic.ElrStore

internal object WindDirectionChange : (Float) -> Unit {
    override fun invoke(f: Float) {
        ElrStore.updateDrift(WindDirectionUpdate(f))
    }
}
