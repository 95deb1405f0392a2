/*
 * A click action bound to one carabine. It passes that carabine to selectCarabine, then calls
 * onDismiss, in that order.
 */
package com.dratenix.app.ui.dashboard

import com.dratenix.app.models.Carabine
import com.dratenix.app.viewmodels.MainViewModel

internal class SelectRifleAction(private val vm: MainViewModel, private val carabine: Carabine, private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        vm.selectCarabine(carabine)
        onDismiss()
    }
}
