/*
 * Holds a Double and, when invoked, writes it into the given DriftParameters' latitude in place.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.DriftParameters

internal class SetLatitudeDrift(private val v: Double) : (DriftParameters) -> Unit {

    override fun invoke(drift: DriftParameters) {
        drift.latitude = v
    }
}
