/*
 * Shows the recent shots list entry by handing the shared view model straight to
 * RecentShotsRecoilChart.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dratenix.app.viewmodels.MainViewModel

@Composable
fun LazyItemScope.RecentShotsItem(vm: MainViewModel) {
    RecentShotsRecoilChart(vm)
}
