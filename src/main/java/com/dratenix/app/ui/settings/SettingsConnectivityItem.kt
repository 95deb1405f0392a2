package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

/**
 * Lazy list item wrapper; the section needs only the view model.
 */
@Composable
internal fun LazyItemScope.SettingsConnectivityItem(vm: MainViewModel) {
    SettingsConnectivitySection(model = vm)
}
