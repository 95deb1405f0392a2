package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.SettingsSystemItem(
    vm: MainViewModel,
    open: (SettingsPage) -> Unit,
) {
    // Page navigation goes unchanged to the caller's open callback.
    SettingsSystemSection(model = vm, open = open)
}
