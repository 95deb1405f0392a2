package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenix.app.viewmodels.MainViewModel

/**
 * Returns the item body as a lambda instead of drawing it, so a lazy list item can take it
 * directly.
 */
internal fun RifleStatusItem(vm: MainViewModel): @Composable LazyItemScope.() -> Unit = {
    RifleStatusCard(vm, Modifier.padding(horizontal = 16.dp))
}
