/*
 * Creates a fresh mutable page state starting on MAIN, and each call returns a separate state.
 */
package com.dratenix.app.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SettingsPageStateFactory : (() -> MutableState<SettingsPage>) {
    override fun invoke(): MutableState<SettingsPage> {
        return mutableStateOf(SettingsPage.MAIN)
    }
}
