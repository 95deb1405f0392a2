/*
 * Callback that asks the open function to show the OTA settings page.
 */
package com.dratenix.app.ui.settings

internal class OpenOtaPageAction(private val open: (SettingsPage) -> Unit) : (() -> Unit) {
    override fun invoke() {
        open(SettingsPage.OTA)
    }
}
