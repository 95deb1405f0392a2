/*
 * Opens the vendor page through the UriHandler when invoked.
 */
package com.dratenix.app.ui.onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.platform.UriHandler

private class WelcomePopupOpenUri(
    private val thisColumn: ColumnScope,
    private val uri: UriHandler,
) : () -> Unit {
    override fun invoke() {
        // runCatching discards any exception that openUri throws, so a failed open does nothing.
        runCatching {
            uri.openUri("https://vendor.example/dratenix")
        }
    }
}
