/*
 * Holds a Double and, when invoked, writes it into the given DriftParameters' windSpeedMS in
 * place.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.DriftParameters

internal class SetWindSpeedDrift(private val v: Double) : (DriftParameters) -> Unit {

    override fun invoke(drift: DriftParameters) {
        drift.windSpeedMS = v
    }
}
