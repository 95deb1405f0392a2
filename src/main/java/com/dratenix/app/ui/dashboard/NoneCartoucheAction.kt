/*
 * Callback that clears the selection by passing null to selectCartouche, then calls onDismiss.
 */
package com.dratenix.app.ui.dashboard

import com.dratenix.app.viewmodels.MainViewModel

internal class NoneCartoucheAction(private val vm: MainViewModel, private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        vm.selectCartouche(null)
        onDismiss()
    }
}
