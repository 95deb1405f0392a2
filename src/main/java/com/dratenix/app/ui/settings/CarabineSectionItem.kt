package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.CarabineSectionItem(
    vm: MainViewModel,
    open: (SettingsPage) -> Unit,
) {
    // Detail navigation is fixed to RIFLES. The section only reports the tap.
    SettingsCarabineSection(model = vm, onManage = { open(SettingsPage.RIFLES) })
}
