/*
 * Click handler for one cartouche row: passes that cartouche to the view model's selectCartouche,
 * then calls onDismiss, in that order.
 */
package com.dratenix.app.ui.dashboard

import com.dratenix.app.models.Cartouche
import com.dratenix.app.viewmodels.MainViewModel

internal class CartouchePickAction(
    private val vm: MainViewModel,
    private val cartouche: Cartouche,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        vm.selectCartouche(cartouche)
        onDismiss()
    }
}
