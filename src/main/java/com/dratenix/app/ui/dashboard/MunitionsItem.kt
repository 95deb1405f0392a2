/*
 * Wraps MunitionsCard as a lazy list item. It passes the view model straight through and adds 16
 * dp side and 8 dp top spacing.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.MunitionsItem(vm: MainViewModel) {
    MunitionsCard(
        vm,
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .padding(top = 8.dp)
    )
}
