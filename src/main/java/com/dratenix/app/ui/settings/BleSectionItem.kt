package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.BleSectionItem(vm: MainViewModel) {
    SettingsBLESection(model = vm)
}
