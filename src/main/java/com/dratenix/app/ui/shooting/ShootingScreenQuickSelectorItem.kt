/*
 * Wraps the rifle quick selector as a lazy list item and passes the view model straight through.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.ShootingScreenQuickSelectorItem(vm: MainViewModel) {
    RifleQuickSelector(vm = vm)
}
