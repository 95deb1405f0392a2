/*
 * Confirm handler: it parses the shared input text, passes the number to onOk, then closes the
 * dialog.
 */
package com.dratenix.app.ui.settings

import androidx.compose.runtime.MutableState

internal class BarrelLifeAlertConfirm(private val onOk: (Int) -> Unit, private val onDismiss: () -> Unit, private val inputState: MutableState<String>): () -> Unit {
    override fun invoke() {
        // Empty text, text with non-digits, or a number too large for Int gives null, so onOk is
        // skipped; onDismiss still runs.
        inputState.value.toIntOrNull()?.let { onOk(it) }
            onDismiss()
    }
}
