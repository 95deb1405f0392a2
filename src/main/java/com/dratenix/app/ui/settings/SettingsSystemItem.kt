/*
 * Wraps the system section as a lazy-list item and passes the view model and the page-opening
 * callback through unchanged.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

internal class SettingsSystemItem(
    private val vm: MainViewModel,
    private val open: (SettingsPage) -> Unit,
) {
        @Composable
        fun LazyItemScope.invoke() {
            SettingsSystemSection(model = vm, open = open)
        }
}
