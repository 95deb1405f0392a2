/*
 * Callback that asks the open function to show the WIFI settings page.
 */
package com.dratenix.app.ui.settings

internal class OpenWifiPageAction(private val open: (SettingsPage) -> Unit) : (() -> Unit) {
    override fun invoke() {
        open(SettingsPage.WIFI)
    }
}
