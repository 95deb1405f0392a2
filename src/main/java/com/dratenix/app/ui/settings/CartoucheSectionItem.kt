/*
 * Lazy-list item that renders the cartouche settings section and sends its manage action to a
 * settings page through the navigation callback.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

internal class CartoucheSectionItem(
    private val vm: MainViewModel,
    private val open: (SettingsPage) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Here the view model goes in under the vm parameter name, and onManage always opens
        // SettingsPage.CARTOUCHES.
        SettingsCartoucheSection(vm = vm, onManage = { open(SettingsPage.CARTOUCHES) })
    }
}
