/*
 * Lazy-list item that places the performance rows in a section titled "Performance", passing on
 * the data store and the average and maximum recoil states.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.data.DataStore
import com.dratenix.app.ui.ios.IosSection

internal class PerformanceItem(private val ds: DataStore, private val avgState: State<Double>, private val maxRState: State<Double>) {
    @Composable
    fun LazyItemScope.invoke() {
        IosSection("Performance") {
            // The with(...) call brings the ColumnScope extension invoke into scope inside the
            // section's column.
            with(PerformanceSectionContent(ds, avgState, maxRState)) { invoke() }
        }
    }
}
