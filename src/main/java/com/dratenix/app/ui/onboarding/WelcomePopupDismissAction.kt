/*
 * Passes onDismiss to the close function when the welcome popup is dismissed.
 */
package com.dratenix.app.ui.onboarding

private class WelcomePopupDismissAction(
    private val close: (() -> Unit) -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        close(onDismiss)
    }
}
