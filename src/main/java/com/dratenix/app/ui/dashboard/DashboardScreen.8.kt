package com.dratenix.app.ui.dashboard

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color

@Composable
fun TemperatureCard(status: CarabineStatus, modifier: Modifier) {
    // Bands are below 40 green, 40 up to 60 orange, 60 and above red; the warning row below
    // follows canonHot, not these thresholds.
    val canonColor = when {
        status.canon < 40 -> Ios.green
        status.canon < 60 -> Ios.orange
        else -> Ios.red
    }
    Column(
        modifier = modifier.dashCard().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        CardTitle("Températures", Sf.thermometer, Ios.red)
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            ValueColumn("Canon", f("%.1f", status.canon), "°C", canonColor, Alignment.Start)
            // Weighted spacer pushes the ambient reading to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            ValueColumn("Ambiante", f("%.1f", status.tempDHT), "°C", Ios.blue, Alignment.End)
        }
        TemperatureBar(temp = status.canon, maxTemp = 100.0, modifier = Modifier.fillMaxWidth().height(8.dp))
        if (status.canonHot) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Warning, contentDescription = null, modifier = Modifier.size(16.dp), tint = Ios.red)
                Spacer(Modifier.width(8.dp))
                Text("Canon très chaud!", style = IosFont.caption.color(Ios.red))
            }
        }
    }
}

@Composable
private fun TemperatureBar(temp: Double, maxTemp: Double, modifier: Modifier) {
    // Fill fraction is temp / maxTemp clamped to 0..1, so 35 °C on a 100 °C scale gives 0.35, and
    // negative or above-scale readings pin the bar to empty or full; changes animate over 400 ms.
    val frac by animateFloatAsState(
        targetValue = (temp / maxTemp).toFloat().coerceIn(0f, 1f),
        animationSpec = tween(400), label = "temp"
    )
    Canvas(modifier = modifier) {
        // Track is drawn first so the filled part paints over it.
        drawRoundRect(Ios.gray.copy(alpha = 0.2f), cornerRadius = CornerRadius(4.dp.toPx()))
        // Filled part keeps at least the corner radius so it stays visible at low values
        val width = maxOf(frac * size.width, 4.dp.toPx())
        drawRoundRect(
            brush = Brush.horizontalGradient(
                listOf(Ios.green, Ios.orange, Ios.red),
                startX = 0f, endX = width
            ), size = Size(width, size.height), cornerRadius = CornerRadius(4.dp.toPx())
        )
    }
}
