/*
 * Stores an exact, unrounded shooting azimuth through ElrStore.updateDrift, then calls recompute
 * so results use it.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.ballistic.ElrStore

internal class AzimuthExactApply(
    private val recompute: () -> Unit,
    private val d: Double
) : () -> Unit {
    override fun invoke() {
        ElrStore.updateDrift(AzimuthExactUpdate(d))
        recompute()
    }
}
