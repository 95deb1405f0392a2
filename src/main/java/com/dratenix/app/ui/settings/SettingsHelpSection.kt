/*
 * Draws a help group of two tappable rows separated by a divider. Neither row navigates on its
 * own; each one only sets a shared boolean state to true.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Help
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.Sf

internal class SettingsHelpSection(
    private val showGuide: MutableState<Boolean>,
    private val showLicense: MutableState<Boolean>,
) {
        @Composable
        fun ColumnScope.invoke() {
            // Setting the flag is the row's only effect. If the flag is already true, a tap
            // changes nothing, so the flag's owner must set it back to false.
            IosRow("Guide de l'application", icon = Icons.Filled.Help, iconColor = Ios.orange, showChevron = true, onClick = { showGuide.value = true })
            IosDivider(50.dp)
            IosRow("Licence & Mentions légales", icon = Sf.docText, iconColor = Ios.blue, showChevron = true, onClick = { showLicense.value = true })
        }
}
