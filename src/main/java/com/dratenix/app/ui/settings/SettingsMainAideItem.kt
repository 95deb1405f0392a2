/*
 * Renders the help block as a lazy list item: an IosSection headed "Aide" that wraps
 * SettingsHelpSection, which receives both visibility flags.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratenix.app.ui.ios.IosSection

internal class SettingsMainAideItem(private val showGuide: MutableState<Boolean>, private val showLicense: MutableState<Boolean>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // A new SettingsHelpSection is built on each recomposition and invoked as the receiver of
        // with.
        IosSection(header = "Aide") { with(SettingsHelpSection(showGuide, showLicense)) { invoke() } }
    }
}
