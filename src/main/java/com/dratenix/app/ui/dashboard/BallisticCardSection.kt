/*
 * Renders the ballistic mini card as a lazy-list item with 16 dp side padding. Its open callback
 * only sets the shared pushBallistic flag to true.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenix.app.viewmodels.MainViewModel

internal class BallisticCardSection(private val vm: MainViewModel, private val pushBallistic: MutableState<Boolean>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // remember keeps one lambda instance across recompositions.
        BallisticMiniCard(model = vm, modifier = Modifier.padding(horizontal = 16.dp), onOpen = remember { { pushBallistic.value = true } })
    }
}
