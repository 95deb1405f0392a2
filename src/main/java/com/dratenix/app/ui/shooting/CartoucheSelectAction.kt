/*
 * Function object that stores one cartridge as the selection in the view model and then closes the
 * sheet, in that order, on each call.
 */
package com.dratenix.app.ui.shooting

import com.dratenix.app.models.Cartouche
import com.dratenix.app.viewmodels.MainViewModel

/**
 * Sélectionne [cartouche] (`selectCartouche(cartouche)`) puis ferme la
 * feuille.
 */
internal class CartoucheSelectAction(
    private val vm: MainViewModel,
    private val cartouche: Cartouche,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        vm.selectCartouche(cartouche)
        onDismiss()
    }
}
