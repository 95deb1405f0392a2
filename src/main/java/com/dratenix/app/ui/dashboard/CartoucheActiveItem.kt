/*
 * Shows CartoucheActiveCard as a lazy-list item, passing the view model through with the same 16
 * dp horizontal padding as the other dashboard rows.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.CartoucheActiveItem(vm: MainViewModel) {
    CartoucheActiveCard(vm, Modifier.padding(horizontal = 16.dp))
}
