/*
 * Supplies a lazy-list item for the empty-search case, passing the search text unchanged to
 * RackNoResult.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dratenix.app.ui.rifles.RackNoResult

// ── No result ─────────────────────────────────────────────────────────────────

@Composable
internal fun LazyItemScope.CartouchesNoResultItem(searchText: String) {
    RackNoResult(searchText)
}
