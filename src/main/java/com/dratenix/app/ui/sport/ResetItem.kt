package com.dratenix.app.ui.sport

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratenix.app.ui.ios.IosSection

@Composable
fun LazyItemScope.ResetItem(showReset: MutableState<Boolean>) {
    // Only passes the flag down; no stats change here.
    // Untitled section, unlike Projections.
    IosSection { ResetSectionContent(showReset = showReset) }
}
