package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color

@Composable
private fun EnvironmentCard(s: CarabineStatus) {
    Column(
        modifier = Modifier.fillMaxWidth().dashCard().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        CardTitle("Environnement", Icons.Filled.Cloud, Ios.blue)
        Row {
            EnvironmentItem(Icons.Filled.WaterDrop, f("%.0f%%", s.hum), "Humidité", Ios.cyan)
            // The two equal-weight spacers split the leftover row width evenly, so the three items
            // sit at the start, middle and end with equal gaps between them.
            Spacer(Modifier.weight(1f))
            EnvironmentItem(Icons.Filled.Speed, f("%.0f hPa", s.pres), "Pression", Ios.purple)
            Spacer(Modifier.weight(1f))
            // The colour follows the batteryLow flag, not the percentage shown.
            EnvironmentItem(Icons.Filled.BatteryFull, f("%.0f%%", s.battery), "Batterie", if (s.batteryLow) Ios.red else Ios.green)
        }
    }
}

@Composable
private fun EnvironmentItem(
    icon: ImageVector,
    value: String,
    label: String,
    color: Color,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // A null content description leaves the icon out of accessibility announcements; the value
        // and label texts below carry the meaning.
        Icon(icon, null, modifier = Modifier.size(22.dp), tint = color)
        Text(value, style = IosFont.subheadline.bold().color(color))
        Text(label, style = IosFont.caption2.color(Ios.secondaryLabel))
    }
}
