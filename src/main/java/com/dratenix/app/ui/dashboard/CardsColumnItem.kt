package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun LazyItemScope.CardsColumnItem(
        vm: MainViewModel,
        selectedMetric: MetricType,
        status: CarabineStatus
) {
    Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
    ) {
        // Each group of cards is shown for its own metric filter or for ALL
        if (selectedMetric == MetricType.ALL || selectedMetric == MetricType.SHOOTING) {
            GridRow(
                    { m -> RealtimeRecoilCard(status, m) },
                    { m -> ShotCounterCard(vm, m) }
            )
        }
        // Under ALL every group shows, stacked in this order with 12 dp between them.
        if (selectedMetric == MetricType.ALL || selectedMetric == MetricType.WEAPON) {
            GridRow(
                    { m -> AnglesCard(status, m) },
                    { m -> TemperatureCard(status, m) }
            )
            // Sensor health shows only with the weapon cards, below their row.
            SensorsHealthCard(status)
        }
        if (selectedMetric == MetricType.ALL || selectedMetric == MetricType.ENVIRONMENT) {
            EnvironmentCard(status)
        }
        // The global stats preview has no metric of its own, so it shows only under ALL.
        if (selectedMetric == MetricType.ALL) {
            GlobalStatsPreview(vm)
        }
    }
}
