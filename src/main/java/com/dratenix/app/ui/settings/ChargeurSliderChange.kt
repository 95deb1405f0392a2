/*
 * Applies roundToIntF to each slider value before passing it to onChargeur.
 */
package com.dratenix.app.ui.settings

internal class ChargeurSliderChange(private val onChargeur: (Float) -> Unit) : ((Float) -> Unit) {
    override fun invoke(it: Float) {
        onChargeur(it.roundToIntF())
    }
}
