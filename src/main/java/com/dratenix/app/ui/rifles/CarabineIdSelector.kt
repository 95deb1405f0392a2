/*
 * Turns a Carabine into its id rendered as a string.
 */
package com.dratenix.app.ui.rifles

import com.dratenix.app.models.Carabine

internal class CarabineIdSelector : (Carabine) -> String {
    override fun invoke(it: Carabine): String {
        return it.id.toString()
    }
}
