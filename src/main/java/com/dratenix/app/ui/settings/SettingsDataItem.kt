package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.SettingsDataItem(
    vm: MainViewModel,
    open: (SettingsPage) -> Unit,
) {
    // Global stats is the only page this item can open.
    SettingsDataSection(model = vm, onStats = { open(SettingsPage.GLOBAL_STATS) })
}
