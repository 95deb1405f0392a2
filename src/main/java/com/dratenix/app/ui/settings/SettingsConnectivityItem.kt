/*
 * Wraps the connectivity section as a lazy-list item, holding the view model and passing it on
 * when composed.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

internal class SettingsConnectivityItem(private val vm: MainViewModel) {
        @Composable
        fun LazyItemScope.invoke() {
            SettingsConnectivitySection(model = vm)
        }
}
