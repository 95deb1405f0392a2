/*
 * Shows the current lastMessage string in a lazy-list card with 16 dp horizontal padding.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class LastMessageSection(private val lastMessage: State<String>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Reading lastMessage.value here ties recomposition of this item to changes in that state.
        LastMessageCard(msg = lastMessage.value, modifier = Modifier.padding(horizontal = 16.dp))
    }
}
