/*
 * Composable callable that draws one cartridge card from its selection flag, shot count, and unit
 * price times that count.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.Composable
import com.dratenix.app.models.Cartouche

internal class CartoucheCardContent(
    private val cart: Cartouche,
    private val isSel: Boolean,
    private val shots: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RackCartoucheCard(cart, isSel, shots, cart.prixUnitaire * shots)
    }
}
