/*
 * Sends the chosen chargeur count to the view model, then reports a confirmation through onSent.
 */
package com.dratenix.app.ui.settings

import com.dratenix.app.viewmodels.MainViewModel

internal class ChargeurSetAction(private val vm: MainViewModel, private val chargeur: Float, private val onSent: (String) -> Unit) : (() -> Unit) {
    override fun invoke() {
        // toInt drops the fraction, so 12.9f is sent as 12.
        vm.setChargeur(chargeur.toInt())
        onSent("Chargeur réglé à ${chargeur.toInt()} coups")
    }
}
