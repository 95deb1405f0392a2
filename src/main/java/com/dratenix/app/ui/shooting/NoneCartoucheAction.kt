package com.dratenix.app.ui.shooting

import com.dratenix.app.viewmodels.MainViewModel

/**
 * Sélectionne "aucune cartouche" (`selectCartouche(null)`) puis ferme la
 * feuille.
 */
internal class NoneCartoucheAction(
    private val vm: MainViewModel,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    /**
     * Clears the selection first, then dismisses the sheet, once per call.
     */
    override fun invoke() {
        vm.selectCartouche(null)
        onDismiss()
    }
}
