package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.LastMessageSection(lastMessage: String) {
    LastMessageCard(msg = lastMessage, modifier = Modifier.padding(horizontal = 16.dp))
}
