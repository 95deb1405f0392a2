/*
 * Places the summary rows in a section titled "Résumé Global" as one lazy list item, forwarding
 * the formatter and all four states unchanged.
 */
package com.dratenix.app.ui.sport

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.dratenix.app.ui.ios.IosSection

import java.text.DateFormat

@Composable
internal fun LazyItemScope.GlobalStatsSummaryItem(
    fmt: DateFormat,
    firstState: State<Long>,
    lastState: State<Long>,
    totalState: State<Int>,
    costState: State<Double>,
) {
    IosSection("Résumé Global") {
        GlobalStatsSummaryContent(fmt, firstState, lastState, totalState, costState)
    }
}
