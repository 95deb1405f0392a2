package com.dratenix.app.ui.sport

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.dashboard.dashWearColor
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosAlert
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.viewmodels.MainViewModel
import java.text.DateFormat

// ─────────────────────────────────────────────
//   Écran Sport
// ─────────────────────────────────────────────

// ── Stats Globales (Sheet) ────────────────────────────────────────────────────

@Composable
fun GlobalStatsScreen(vm: MainViewModel) {
    val dataStore = vm.dataStore
    val firstUseDate = dataStore.firstUseDate.collectAsState()
    val lastUseDate = dataStore.lastUseDate.collectAsState()
    val totalShots = dataStore.totalShotsAllTime.collectAsState()
    val totalCost = dataStore.totalCostAllTime.collectAsState()
    val averageRecoil = dataStore.averageRecoilAllTime.collectAsState()
    val maxRecoil = dataStore.maxRecoilAllTime.collectAsState()
    val barrelLife = dataStore.estimatedBarrelLife.collectAsState()
    val barrelWear = dataStore.currentBarrelWear.collectAsState()
    val totalCleanings = dataStore.totalCleaningCount.collectAsState()
    val lastCleaningDate = dataStore.lastCleaningDate.collectAsState()

    val showReset = remember { mutableStateOf(false) }
    val showLife = remember { mutableStateOf(false) }
    val lifeInput = remember { mutableStateOf("") }

    // Created once per composition with the default locale at that time.
    val fmt = remember { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT) }

    val wearColor = dashWearColor(barrelWear.value)

    IosNavigationView(
        title = "Stats Globales",
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 32.dp),
        itemSpacing = 28.dp
    ) {
        // Dates
        item {
            globalStatsDates(fmt = fmt, firstUseDate = firstUseDate, lastUseDate = lastUseDate, totalShots = totalShots, totalCost = totalCost)
        }

        // Recul global
        item {
            globalStatsRecoil(dataStore = dataStore, averageRecoil = averageRecoil, maxRecoil = maxRecoil)
        }

        // Canon
        item {
            globalStatsLife(
                barrelLife = barrelLife,
                wearColor = wearColor,
                lifeInput = lifeInput,
                showLife = showLife,
                barrelWear = barrelWear
            )
        }

        // Nettoyage
        item {
            globalStatsCleaning(totalCleanings = totalCleanings, lastCleaningDate = lastCleaningDate, vm = vm)
        }

        item {
            globalStatsResetInfo(barrelLife = barrelLife, totalShots = totalShots, fmt = fmt, dataStore = dataStore)
        }

        item {
            globalStatsResetButton(showReset = showReset)
        }
    }

    // Reset alert
    if (showReset.value) {
        val buttons = listOf(
            IosAlertButton(title = "Annuler", isCancel = true),
            IosAlertButton(title = "Réinitialiser", isDestructive = true) { vm.resetGlobalStats() }
        )
        // Remembered so the same lambda instance is reused across recompositions.
        val onDismiss: () -> Unit = remember { { showReset.value = false } }
        IosAlert(
            title = "Réinitialiser",
            message = "Êtes-vous sûr de vouloir réinitialiser toutes les statistiques globales ?",
            buttons = buttons,
            onDismiss = onDismiss
        )
    }

    // Life alert
    if (showLife.value) {
        val lifeValue = lifeInput.value
        val onLifeChange: (String) -> Unit = remember { { lifeInput.value = it } }
        // Input that does not parse as an integer is silently ignored.
        val onSave: () -> Unit = { val i = lifeInput.value.toIntOrNull(); if (i != null) { dataStore.setBarrelLife(i) } }
        val onClose: () -> Unit = remember { { showLife.value = false } }
        GlobalStatsLifeAlert(
            lifeValue = lifeValue,
            onLifeChange = onLifeChange,
            onSave = onSave,
            onClose = onClose
        )
    }
}

// ── Composants ────────────────────────────────────────────────────────────────

@Composable
private fun SportRecoilGraphLarge(values: List<Double>, height: Dp) {
    val accentColor = LocalSmAccent.current
    val redColor = LocalSmRed
    Canvas(
        modifier = Modifier.fillMaxWidth().height(height)
    ) {
        // Returning here also keeps values.last() below from throwing on an empty list.
        if (values.isEmpty()) return@Canvas
        // A maximum of zero or below falls back to 1.0, so the divisions below never divide by
        // zero.
        val maxV = values.maxOrNull()?.takeIf { it > 0 } ?: 1.0
        val barW = size.width / values.size
        val gap = 2.dp.toPx()
        // The 2dp floor keeps bars visible when many values make slots narrower than the gap, so
        // bars may overlap.
        val candleWidth = (barW - gap).coerceAtLeast(2.dp.toPx())

        // Évolution le long du graphique : vert → orange → rouge (selon la position dans la série).
        fun lerp(c0: Color, c1: Color, t: Float): Color {
            // Clamps t so out-of-range positions cannot push a channel beyond the two end colours.
            val x = t.coerceIn(0f, 1f)
            return Color(
                red = c0.red + (c1.red - c0.red) * x,
                green = c0.green + (c1.green - c0.green) * x,
                blue = c0.blue + (c1.blue - c0.blue) * x,
                alpha = c0.alpha + (c1.alpha - c0.alpha) * x
            )
        }
        // Clamped to 1 so a single value gives t = 0 (green) instead of dividing by zero.
        val lastIdx = values.lastIndex.coerceAtLeast(1)
        val green = Color(0xFF34C759)
        val orange = Color(0xFFFF9500)
        val red = redColor

        values.forEachIndexed { i, v ->
            val t = i.toFloat() / lastIdx.toFloat()
            // Two-segment gradient over the series position. With 5 values, bar 1 has t = 0.25
            // (halfway green to orange), bar 2 is pure orange and bar 4 is pure red.
            val barColor = if (t < 0.5f) lerp(green, orange, t / 0.5f) else lerp(orange, red, (t - 0.5f) / 0.5f)

            val rel = (v / maxV).toFloat()
            // The 2dp floor keeps zero values visible as a stub.
            val barHeight = (rel * size.height).coerceAtLeast(2.dp.toPx())
            // Shifting by half the gap centres the spacing between neighbouring bars.
            val xStart = i * barW + gap / 2f
            drawRoundRect(
                color = barColor,
                topLeft = Offset(xStart, size.height - barHeight),
                size = Size(candleWidth, barHeight),
                cornerRadius = CornerRadius(2.dp.toPx())
            )
        }

        // Dernier point
        val lastVal = values.last()
        // The dot uses the unclamped ratio, so for a zero value it sits on the bottom edge, not on
        // top of the 2dp stub.
        drawCircle(
            color = redColor.copy(alpha = 0.85f),
            radius = 3.dp.toPx(),
            center = Offset(size.width - candleWidth / 2f, size.height * (1f - (lastVal / maxV).toFloat()))
        )
    }
}
