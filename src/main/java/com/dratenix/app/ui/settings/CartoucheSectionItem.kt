package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.CartoucheSectionItem(
    vm: MainViewModel,
    open: (SettingsPage) -> Unit,
) {
    // The detail callback is bound to CARTOUCHES, so the section only reports the tap.
    SettingsCartoucheSection(vm = vm, onManage = { open(SettingsPage.CARTOUCHES) })
}
