/*
 * Sets the shared page state to MAIN, so Compose readers of that state recompose.
 */
package com.dratenix.app.ui.settings

import androidx.compose.runtime.MutableState

internal class SettingsBackToMainAction(private val page: MutableState<SettingsPage>) : (() -> Unit) {
    override fun invoke() {
        page.value = SettingsPage.MAIN
    }
}
