/*
 * Places SportModeView as a lazy list item, handing it the view model unchanged.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dratenix.app.ui.sport.SportModeView
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.SportModeItem(vm: MainViewModel) {
    SportModeView(vm = vm)
}
