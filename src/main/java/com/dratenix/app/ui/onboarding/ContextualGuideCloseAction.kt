/*
 * Passes onFinish to the close function when the guide's close action is invoked.
 */
package com.dratenix.app.ui.onboarding

private class ContextualGuideCloseAction(
    private val close: (() -> Unit) -> Unit,
    private val onFinish: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        close(onFinish)
    }
}
