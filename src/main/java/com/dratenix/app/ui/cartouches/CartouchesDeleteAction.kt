/*
 * A no-argument function object whose call writes its Cartouche into the given MutableState,
 * replacing any earlier value.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState
import com.dratenix.app.models.Cartouche

internal class CartouchesDeleteAction(
    private val cart: Cartouche,
    private val deleteTarget: MutableState<Cartouche?>
) : () -> Unit {
    override fun invoke() { deleteTarget.value = cart }
}
