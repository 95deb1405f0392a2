/*
 * Lazy-list item that places the global summary rows inside a section titled "Résumé Global".
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.ui.ios.IosSection

internal class GlobalStatsItemContent(private val firstState: State<Long>, private val lastState: State<Long>, private val totalState: State<Int>, private val costState: State<Double>) {
    @Composable
    fun LazyItemScope.invoke() {
        IosSection("Résumé Global") {
            // The section content is an extension invoke on ColumnScope, so with(...) brings it
            // into scope and calls it inside the section's column.
            with(GlobalStatsSectionContent(firstState, lastState, totalState, costState)) { invoke() }
        }
    }
}
