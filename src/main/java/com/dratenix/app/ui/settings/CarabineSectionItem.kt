/*
 * Lazy-list item that renders the carabine settings section and sends its manage action to a
 * settings page through the navigation callback.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

internal class CarabineSectionItem(
    private val vm: MainViewModel,
    private val open: (SettingsPage) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The onManage lambda always passes SettingsPage.RIFLES to open.
        SettingsCarabineSection(model = vm, onManage = { open(SettingsPage.RIFLES) })
    }
}
