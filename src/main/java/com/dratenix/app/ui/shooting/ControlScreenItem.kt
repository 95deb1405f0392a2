/*
 * Wraps the quick-navigation content in a Material-style card as one lazy-list item, passing the
 * view model straight through.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.ui.ios.IosMaterialCard
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.ControlScreenItem(vm: MainViewModel) {
    // Carte de navigation rapide
    IosMaterialCard {
        ControlScreenCardContent(vm)
    }
}
