package com.dratenix.app.ui.sport

/** Confirms the life alert, then closes it. */
internal class GlobalStatsLifeAlertActions(
    private val onOk: () -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Order matters: onOk runs first, and only then does onDismiss close the alert.
        onOk()
        onDismiss()
    }
}
