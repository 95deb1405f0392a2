/*
 * Invoking it calls the view model's selectCartouche with null when isSel is true, and with cart
 * otherwise.
 */
package com.dratenix.app.ui.cartouches

import com.dratenix.app.models.Cartouche
import com.dratenix.app.viewmodels.MainViewModel

internal class CartouchesSelectAction(
    private val vm: MainViewModel,
    private val isSel: Boolean,
    private val cart: Cartouche
) : () -> Unit {
    override fun invoke() { vm.selectCartouche(if (isSel) null else cart) }
}
