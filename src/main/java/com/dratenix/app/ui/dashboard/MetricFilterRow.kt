/*
 * Shows one filter button per MetricType value in a horizontally scrolling row. It highlights the
 * one equal to selectedMetric and reports taps through onSelect, leaving the selection itself to
 * the caller.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.MetricFilterRow(selectedMetric: MetricType, onSelect: (MetricType) -> Unit) {
    // Because padding comes after horizontalScroll, the 16 dp inset scrolls with the buttons.
    Row(
        modifier = Modifier
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Buttons follow the enum's declaration order, so a new MetricType value gets a button
        // here automatically.
        for (type in MetricType.entries) {
            MetricFilterButton(
                title = type.title,
                icon = type.icon,
                selected = selectedMetric == type,
                onClick = { onSelect(type) }
            )
        }
    }
}
