package com.dratenix.app.ui.shooting

import com.dratenix.app.viewmodels.MainViewModel

/**
 * Sélectionne "aucune carabine" (`selectCarabine(null)`) puis ferme la
 * feuille.
 */
internal class NoneCarabineAction(
    private val vm: MainViewModel,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    /**
     * Clears the rifle selection first, then dismisses the sheet, once per call.
     */
    override fun invoke() {
        vm.selectCarabine(null)
        onDismiss()
    }
}
