/*
 * A click action that clears the selection through selectCarabine(null), then calls onDismiss, in
 * that order.
 */
package com.dratenix.app.ui.dashboard

import com.dratenix.app.viewmodels.MainViewModel

internal class ClearRifleAction(private val vm: MainViewModel, private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        vm.selectCarabine(null)
        onDismiss()
    }
}
