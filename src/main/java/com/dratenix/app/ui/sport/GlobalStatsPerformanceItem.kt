/*
 * Wraps the performance rows in a section titled "Performance" as one lazy list item, passing its
 * three arguments through unchanged.
 */
package com.dratenix.app.ui.sport

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.dratenix.app.data.DataStore
import com.dratenix.app.ui.ios.IosSection

@Composable
internal fun LazyItemScope.GlobalStatsPerformanceItem(ds: DataStore, avgState: State<Double>, maxRState: State<Double>) {
    IosSection("Performance") {
        GlobalStatsPerformanceContent(ds, avgState, maxRState)
    }
}
