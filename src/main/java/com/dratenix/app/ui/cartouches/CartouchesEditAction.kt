/*
 * A no-argument function object whose call puts its Cartouche into the edit MutableState,
 * replacing any earlier value.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState
import com.dratenix.app.models.Cartouche

internal class CartouchesEditAction(
    private val cart: Cartouche,
    private val editCartouche: MutableState<Cartouche?>
) : () -> Unit {
    override fun invoke() { editCartouche.value = cart }
}
