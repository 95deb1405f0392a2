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
import kotlin.math.max
import kotlin.math.min

// ═══════════════════════════════════════════════════════════════════════════
//  COMPOSABLE CARDS
// ═══════════════════════════════════════════════════════════════════════════

// ── Angle Card ────────────────────────────────────────────────────────────
private fun angleColor(a: Double): Color = when {
    // Sign is ignored: under 1.0 is green, 1.0 up to under 3.0 is orange, anything larger is red.
    kotlin.math.abs(a) < 1.0 -> Ios.green
    kotlin.math.abs(a) < 3.0 -> Ios.orange
    else -> Ios.red
}

// ── Live Recul Card ───────────────────────────────────────────────────────
@Composable
private fun RealtimeRecoilGraph(recul: Double, modifier: Modifier) {
    // Seeded with 20 zeros so the graph starts full width. Each update removes one entry and adds
    // one, so the size stays 20.
    val history = remember { mutableStateListOf<Double>().apply { repeat(20) { add(0.0) } } }
    var isFirst by remember { mutableStateOf(true) }
    // The first launch only clears the flag; later recoil values shift into the history
    LaunchedEffect(recul) {
        if (isFirst) { isFirst = false }
        else { history.removeAt(0); history.add(recul) }
    }
    Canvas(modifier = modifier) {
        // Splits the width into equal bars after reserving a 2dp gap between neighbours, with no
        // gap after the last. With 400px, 20 bars and 2dp = 4px, each bar is (400 - 76) / 20 =
        // 16.2px.
        val barWidth = (size.width - (history.size - 1) * 2.dp.toPx()) / history.size
        history.forEachIndexed { idx, v ->
            val barH = max(min((v / 20.0 * size.height).toFloat(), size.height), 2.dp.toPx())
            val x = idx * (barWidth + 2.dp.toPx())
            val y = size.height - barH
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

@Composable
fun ShotCounterCard(model: MainViewModel, modifier: Modifier) {
    val status by model.status.collectAsState()
    val shotHistory by model.bleManager.shotHistory.collectAsState()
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
            // Session shows the size of the shot history list, not status.shots.
            DashStatPillSmall("Session", shotHistory.size.toString(),
                Icons.Filled.Schedule, Ios.green, Modifier.weight(1f))
            DashStatPillSmall("Total", totalAllTime.toString(),
                Icons.Filled.Tag, Ios.orange, Modifier.weight(1f))
        }
    }
}
