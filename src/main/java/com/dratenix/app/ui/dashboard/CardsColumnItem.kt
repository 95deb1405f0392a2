/*
 * Builds the dashboard's card column as a composable lazy-list item, showing only the card groups
 * that match the selected metric. The selected metric and the status are read inside the returned
 * lambda, so each composition uses their current values.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.viewmodels.MainViewModel

/**
 * Returns the item content instead of drawing it, so the caller can pass it anywhere a
 * LazyItemScope composable lambda is expected.
 */
internal fun CardsColumnItem(
        vm: MainViewModel,
        selectedMetric: MutableState<MetricType>,
        status: State<CarabineStatus>
): @Composable LazyItemScope.() -> Unit = {
    Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
    ) {
        // Each group of cards is shown for its own metric filter or for ALL
        if (selectedMetric.value == MetricType.ALL || selectedMetric.value == MetricType.SHOOTING) {
            // GridRow receives one lambda per card and supplies each card's m argument.
            GridRow(
                    { m -> RealtimeRecoilCard(status.value, m) },
                    { m -> ShotCounterCard(vm, m) }
            )
        }
        if (selectedMetric.value == MetricType.ALL || selectedMetric.value == MetricType.WEAPON) {
            GridRow(
                    { m -> AnglesCard(status.value, m) },
                    { m -> TemperatureCard(status.value, m) }
            )
            // Sensor health is placed in the column below the angle and temperature row.
            SensorsHealthCard(status.value)
        }
        if (selectedMetric.value == MetricType.ALL || selectedMetric.value == MetricType.ENVIRONMENT) {
            EnvironmentCard(status.value)
        }
        // The global statistics preview appears only under ALL, because it belongs to no single
        // metric.
        if (selectedMetric.value == MetricType.ALL) {
            GlobalStatsPreview(vm)
        }
    }
}
