/*
 * Wraps two callbacks as one action that runs onConfirm, then onDismiss.
 */
package com.dratenix.app.ui.ballistic

internal class BalTextFieldAlertAction(val onConfirm: () -> Unit, val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        // If this throws, onDismiss is not reached.
        onConfirm()
        onDismiss()
    }
}
