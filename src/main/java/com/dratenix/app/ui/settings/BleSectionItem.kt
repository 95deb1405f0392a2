/*
 * Wraps the BLE settings section as a lazy-list item, passing the shared view model straight
 * through.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

internal class BleSectionItem(private val vm: MainViewModel) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SettingsBLESection(model = vm)
    }
}
