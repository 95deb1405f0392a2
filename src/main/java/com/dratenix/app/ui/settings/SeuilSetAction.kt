/*
 * Sends the threshold to the view model as a Double, then reports it through onSent.
 */
package com.dratenix.app.ui.settings

import com.dratenix.app.viewmodels.MainViewModel

internal class SeuilSetAction(private val vm: MainViewModel, private val seuil: Float, private val onSent: (String) -> Unit) : (() -> Unit) {
    override fun invoke() {
        vm.setSeuil(seuil.toDouble())
        // %.1f follows the default locale, so 2.5 may show as 2,5.
        onSent("Seuil réglé à %.1f g".format(seuil))
    }
}
