/*
 * Shows the no-result placeholder for the current search text, ignoring the lazy item scope it
 * receives.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class RifleNoResultContent(private val searchText: MutableState<String>) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        RackNoResult(searchText.value)
    }
}
