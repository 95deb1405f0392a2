/*
 * Maps each hemisphere to its displayName for use as the option label.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.DriftParameters

internal object HemisphereLabel : (DriftParameters.Hemisphere) -> String {
    override fun invoke(it: DriftParameters.Hemisphere): String = it.displayName
}
