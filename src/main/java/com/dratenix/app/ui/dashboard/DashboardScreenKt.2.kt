package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeviceThermostat
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color

// Card listing each onboard sensor with a green/red indicator (a status value of 1 means OK).
@Composable
fun SensorsHealthCard(status: CarabineStatus) = Column(
    modifier = Modifier.fillMaxWidth().dashCard().padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(10.dp)
) {
    CardTitle("État des capteurs", Icons.Filled.Memory, Ios.secondaryLabel)
    Row(horizontalArrangement = Arrangement.spacedBy(15.dp), verticalAlignment = Alignment.Top) {
        // Only a value of exactly 1 counts as healthy; 0 or any other code shows red. Each tile
        // gets weight 1f, so the four share the row width equally.
        SensorStatus("MPU", status.mpu == 1, Sf.gyroscope, Modifier.weight(1f))
        SensorStatus("BMP", status.bmp == 1, Icons.Filled.Speed, Modifier.weight(1f))
        SensorStatus("MLX", status.mlx == 1, Icons.Filled.DeviceThermostat, Modifier.weight(1f))
        SensorStatus("DHT", status.dht == 1, Icons.Filled.WaterDrop, Modifier.weight(1f))
    }
}

@Composable
private fun SensorStatus(name: String, ok: Boolean, icon: ImageVector, modifier: Modifier) {
    // One tint drives both the icon and the dot, so they always agree.
    val tint = if (ok) Ios.green else Ios.red
    // Clip comes before background so the gray fill follows the rounded corners. Padding comes
    // after it so the fill also covers the padded area.
    Column(
        modifier = modifier.clip(RoundedCornerShape(8.dp)).background(Ios.gray.copy(alpha = 0.1f)).padding(vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // No content description, since the name text below labels the tile.
        Icon(icon, null, modifier = Modifier.size(16.dp), tint = tint)
        Text(name, style = IosFont.caption2.color(Ios.secondaryLabel))
        Box(Modifier.size(8.dp).clip(CircleShape).background(tint))
    }
}
