/*
 * Wraps the data section as a lazy-list item and turns its stats tap into a page request.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

internal class SettingsDataItem(
    private val vm: MainViewModel,
    private val open: (SettingsPage) -> Unit,
) {
        @Composable
        fun LazyItemScope.invoke() {
            // The section takes a callback with no argument, so the global stats page is bound
            // here.
            SettingsDataSection(model = vm, onStats = { open(SettingsPage.GLOBAL_STATS) })
        }
}
