/*
 * Builds the dashboard cards with Jetpack Compose, reading live values from MainViewModel flows
 * through collectAsState or from a CarabineStatus passed in. The shot card shows the current shot
 * count along with session and all-time totals. The sensor card turns four status fields into
 * green or red indicators. The cartridge card shows the selected cartridge with a cost figure and
 * opens a selector sheet when tapped. The recoil graph keeps a rolling 20-value history in
 * remembered state and draws it as bars, while angleColor maps an angle's magnitude to a
 * traffic-light color.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.viewmodels.MainViewModel
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.DeviceThermostat
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import androidx.compose.material.icons.filled.Scale
import androidx.compose.ui.text.style.TextOverflow
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.IosLabel
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.iosClickable

// ═══════════════════════════════════════════════════════════════════════════
//  COMPOSABLE CARDS
// ═══════════════════════════════════════════════════════════════════════════

// ── Angle Card ────────────────────────────────────────────────────────────
internal fun angleColor(a: Double): Color = when {
    // The comparisons are strict and use the absolute value, so -0.5 gives green, 2.0 or -2.0
    // gives orange, and exactly 3.0 falls through to red.
    abs(a) < 1.0 -> Ios.green
    abs(a) < 3.0 -> Ios.orange
    else -> Ios.red
}

// ── Live Recul Card ───────────────────────────────────────────────────────
@Composable
internal fun RealtimeRecoilGraph(recul: Double, modifier: Modifier) {
    // The history is pre-filled with 20 zeros so the graph draws 20 minimum-height bars before any
    // data arrives. Every later add comes right after a removeAt(0), so the size stays at 20.
    val history = remember { mutableStateListOf<Double>().apply { repeat(20) { add(0.0) } } }
    // Because it is remembered, the flag survives recompositions and only the value present at
    // first composition is skipped.
    var isFirst by remember { mutableStateOf(true) }
    // The first launch only clears the flag; later recoil values shift into the history
    LaunchedEffect(recul) {
        // LaunchedEffect restarts only when recul changes, so the same value arriving twice in a
        // row adds no new bar.
        if (isFirst) { isFirst = false }
        else { history.removeAt(0); history.add(recul) }
    }
    Canvas(modifier = modifier) {
        // The width left after the 19 gaps of 2dp is split evenly across the bars. For example, a
        // 400px width at density 2 gives gaps of 4px, so (400 - 76) / 20 = 16.2px per bar.
        val barWidth = (size.width - (history.size - 1) * 2.dp.toPx()) / history.size
        // A value of 20 fills the full height and 10 fills half of it. Larger values are capped at
        // the canvas height, and zero or negative values still get a 2dp bar.
        history.forEachIndexed { idx, v ->
            val barH = max(min((v / 20.0 * size.height).toFloat(), size.height), 2.dp.toPx())
            // Each bar starts one bar width plus one gap to the right of the previous bar, so
            // index 19 ends exactly at the right edge.
            val x = idx * (barWidth + 2.dp.toPx())
            // The Canvas origin is the top-left corner, so subtracting the bar height from the
            // canvas height makes the bars grow upward from the bottom.
            val y = size.height - barH
            // The gradient runs from each bar's own top to the canvas bottom, so every bar fades
            // from full purple to half alpha whatever its height.
            drawRoundRect(
                brush = Brush.verticalGradient(
                    listOf(Ios.purple, Ios.purple.copy(alpha = 0.5f)),
                    startY = y,
                    endY = size.height
                ),
                topLeft = Offset(x, y),
                size = Size(barWidth, barH),
                cornerRadius = CornerRadius(2.dp.toPx())
            )
        }
    }
}

/**
 * The large figure is status.shots, while the two pills below it show the size of the sessionShots
 * list and the all-time total.
 */
@Composable
fun ShotCounterCard(model: MainViewModel, modifier: Modifier) {
    // Each collectAsState subscription recomposes this card whenever its flow emits a new value.
    val status by model.status.collectAsState()
    val sessionShots by model.sessionShots.collectAsState()
    val totalAllTime by model.totalShotsAllTime.collectAsState()

    Column(
        modifier = modifier
            .dashCard()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        CardTitle("Tirs", Icons.Filled.GpsFixed, Ios.blue)
        Text(
            status.shots.toString(),
            style = IosFont.system(32.sp, FontWeight.Bold, Ios.blue)
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Session shows the shots of the view model's session, not status.shots.
            DashStatPillSmall("Session", sessionShots.size.toString(),
                Icons.Filled.Schedule, Ios.green, Modifier.weight(1f))
            DashStatPillSmall("Total", totalAllTime.toString(),
                Icons.Filled.Tag, Ios.orange, Modifier.weight(1f))
        }
    }
}

// Card listing each onboard sensor with a green/red indicator (a status value of 1 means OK).
@Composable
fun SensorsHealthCard(status: CarabineStatus) = Column(
    modifier = Modifier.fillMaxWidth().dashCard().padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(10.dp)
) {
    CardTitle("État des capteurs", Icons.Filled.Memory, Ios.secondaryLabel)
    // Giving each of the four SensorStatus cells weight(1f) splits the row into equal-width
    // columns.
    Row(horizontalArrangement = Arrangement.spacedBy(15.dp), verticalAlignment = Alignment.Top) {
        // A sensor counts as OK only when its field equals exactly 1, so 0 or any other code shows
        // red.
        SensorStatus("MPU", status.mpu == 1, Sf.gyroscope, Modifier.weight(1f))
        SensorStatus("BMP", status.bmp == 1, Icons.Filled.Speed, Modifier.weight(1f))
        SensorStatus("MLX", status.mlx == 1, Icons.Filled.DeviceThermostat, Modifier.weight(1f))
        SensorStatus("DHT", status.dht == 1, Icons.Filled.WaterDrop, Modifier.weight(1f))
    }
}

@Composable
private fun SensorStatus(name: String, ok: Boolean, icon: ImageVector, modifier: Modifier) {
    // The same tint colors both the icon and the dot, so the two always agree.
    val tint = if (ok) Ios.green else Ios.red
    Column(
        modifier = modifier.clip(RoundedCornerShape(8.dp)).background(Ios.gray.copy(alpha = 0.1f)).padding(vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, null, modifier = Modifier.size(16.dp), tint = tint)
        Text(name, style = IosFont.caption2.color(Ios.secondaryLabel))
        Box(Modifier.size(8.dp).clip(CircleShape).background(tint))
    }
}

/**
 * Tapping anywhere on the card sets showSelector. When no cartridge is selected, ChooseButton sets
 * the same flag, so both routes open the same sheet.
 */
@Composable
fun CartoucheActiveCard(vm: MainViewModel, modifier: Modifier) {
    val cartouche by vm.cartoucheSelectionnee.collectAsState()
    val totalShots by vm.totalShotsAllTime.collectAsState()
    var showSelector by remember { mutableStateOf(false) }
    // Local copy so the delegated value can be smart-cast
    val cart = cartouche

    Row(
        modifier = modifier
            .fillMaxWidth()
            .dashCard(16.dp)
            .iosClickable { showSelector = true }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        if (cart != null) {
            IosCircleIcon(Sf.hexagonGrid, cart.dashColor, 44.dp, 24.dp, 0.15f)
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
                Text(cart.nomComplet, style = IosFont.subheadline.bold(), overflow = TextOverflow.Ellipsis, maxLines = 1)
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    IosLabel(text = cart.calibre, icon = Icons.Filled.GpsFixed, style = IosFont.caption.color(Ios.secondaryLabel), spacing = 4.dp)
                    Text(text = "·", style = IosFont.caption.color(Ios.secondaryLabel))
                    IosLabel(text = cart.poidsFormatted, icon = Icons.Filled.Scale, style = IosFont.caption.color(Ios.secondaryLabel), spacing = 4.dp)
                }
            }
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // The amount is totalShots multiplied by cart.prixUnitaire, passed with a
                // two-decimal euro pattern. For example, 150 shots at 0.35 gives 52.5, shown as
                // 52.50 €.
                Text(f("%.2f €", totalShots * cart.prixUnitaire), style = IosFont.subheadline.bold().color(Ios.green))
                Text("coût session", style = IosFont.caption2.color(Ios.secondaryLabel))
            }
        } else {
            Icon(Sf.hexagonGrid, contentDescription = null, tint = Ios.secondaryLabel, modifier = Modifier.size(24.dp))
            Text("Aucune cartouche sélectionnée", style = IosFont.subheadline.color(Ios.secondaryLabel), modifier = Modifier.weight(1f))
            ChooseButton { showSelector = true }
        }
    }

    // The sheet sits outside the Row and stays composed while the flag is true. Its dismiss
    // callback clears the flag, which removes it again.
    if (showSelector) {
        CartoucheSelectorSheet(vm, { showSelector = false })
    }
}
