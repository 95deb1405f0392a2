package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.DeviceThermostat
import androidx.compose.material.icons.filled.Euro
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.viewmodels.MainViewModel

@Composable
private fun GlobalStatsPreview(model: MainViewModel) {
    // Each collected state recomposes this card whenever its flow emits.
    val totalShots     = model.totalShotsAllTime.collectAsState()
    val totalCost      = model.totalCostAllTime.collectAsState()
    val avgRecoil      = model.averageRecoilAllTime.collectAsState()
    val barrelWear     = model.dataStore.currentBarrelWear.collectAsState()

    Column(
        Modifier.fillMaxWidth().dashCard().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        CardTitle("Statistiques globales", Icons.Filled.BarChart, Ios.Purple)

        // Equal weights split each row into two equal-width pills.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DashStatPillLarge("Tirs totaux",
                totalShots.value.toString(),
                Icons.Filled.Tag, Ios.Blue, Modifier.weight(1f))
            DashStatPillLarge("Coût total",
                f("%.0f €", totalCost.value),
                Icons.Filled.Euro, Ios.Green, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DashStatPillLarge("Recul moyen",
                f("%.2f g", avgRecoil.value),
                Icons.Filled.Bolt, Ios.Orange, Modifier.weight(1f))
            // The same wear value sets both the text and the tint, so they always match. In the
            // pattern, %% is the format-string escape for a literal percent sign, and %.0f rounds
            // to a whole number.
            DashStatPillLarge("Usure canon",
                f("%.0f%%", barrelWear.value),
                Icons.Filled.DeviceThermostat,
                dashWearColor(barrelWear.value), Modifier.weight(1f))
        }
    }
}

@Composable
private fun LastMessageCard(msg: String, modifier: Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().dashCard(12.dp)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null content description marks the icon as decorative, so screen readers announce only
        // the message text.
        Icon(Icons.Filled.ChatBubbleOutline, null,
            Modifier.size(18.dp), tint = Ios.Blue)
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the text only the width left after the icon and spacer, so long
        // messages wrap to two lines and then end in an ellipsis.
        Text(msg, style = IosFont.Caption, maxLines = 2, overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f))
    }
}
