/*
 * Builds the sport-mode dashboard and the global statistics sheet in Compose. SportModeView
 * collects the view model's status and last-shot flows and asks rememberSportEstimate for a
 * pitch-based range estimate. It then lays out three rows of cards whose sizes follow the device
 * orientation, while SportBigMetric, SportAutoSizeValue and SportRecoilGraphLarge draw the
 * individual readouts. GlobalStatsScreen collects the data store's all-time flows and passes the
 * State objects to its list items. It also owns the flags and text that those items share with the
 * reset alert and the barrel-life dialog drawn after the list.
 */
package com.dratenix.app.ui.sport

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import com.dratenix.app.ballistic.BallisticEngine
import com.dratenix.app.ballistic.BallisticStore
import com.dratenix.app.viewmodels.MainViewModel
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
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.dashboard.dashCard
import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosLabel
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import androidx.compose.ui.graphics.vector.ImageVector
import com.dratenix.app.ui.ios.IosProgressBar
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import com.dratenix.app.ui.dashboard.dashWearColor
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosAlert
import com.dratenix.app.ui.ios.IosNavigationView
import java.text.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.window.Dialog
import kotlin.math.abs
import com.dratenix.app.ui.ios.iosRowClickable
import com.dratenix.app.ui.ios.IosTextFieldRow
import com.dratenix.app.ui.ios.semibold

/**
 * Estimation de distance (avec chute en MOA et mrad) déduite de la pitch courante, du
 * zéro de pitch et de la table balistique. Null sans cartouche, sans données
 * balistiques, avec une table vide ou si l'estimation échoue.
 */
@Composable
fun rememberSportEstimate(vm: MainViewModel): SportEstimate? {
    // All four flows are collected before any early return, so the same composable calls run on
    // every recomposition whatever the outcome. Nothing is cached, and the estimate is derived
    // again on each pass.
    val st by vm.status.collectAsState()
    val cartouche by vm.cartoucheSelectionnee.collectAsState()
    val table by BallisticStore.shared.currentTable.collectAsState()
    val zeroPitch by BallisticStore.shared.zeroPitchDeg.collectAsState()
    val c = cartouche ?: return null
    // With no ballistic data or an empty table there is nothing to estimate from, so null is
    // returned and SportModeView shows the ENV card instead of the TLD card.
    if (!c.hasBallisticData || table.isEmpty()) return null
    // The engine receives the live pitch, the stored zero pitch and the current table. A null
    // result from it also makes the whole estimate null.
    val fix = BallisticEngine.estimateDistanceFromPitch(st.pitch, zeroPitch, table) ?: return null
    /**
     * The triple is read in order as distance, drop in MOA, drop in mrad.
     */
    return SportEstimate(fix.first, fix.second, fix.third)
}

/**
 * Reading LocalConfiguration makes callers recompose when the device rotates. Any orientation
 * other than landscape, including square or undefined, is treated as portrait.
 */
@Composable
private fun isLandscape(): Boolean =
    LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

// Main sport mode composable: lays out the metric row, angle readouts,
// trajectory estimate or environment readouts, recoil trend and the last shot panel.
@Composable
fun SportModeView(vm: MainViewModel) {
    // Each flow emission recomposes this view, and rememberSportEstimate is called again on every
    // such pass.
    val status by vm.status.collectAsState()
    val lastShot by vm.lastShot.collectAsState()
    val estimate = rememberSportEstimate(vm)
    val landscape = isLandscape()

    // In landscape the big metrics use LARGE instead of HUGE, and secondary values use 28 sp
    // instead of 36 sp. rowSpacing is the horizontal gap between cards within a row; the vertical
    // gap between rows is set on the Column below.
    val rowSpacing = if (landscape) 16.dp else 12.dp
    val bigSize = if (landscape) SportMetricSize.LARGE else SportMetricSize.HUGE
    val secondaryValueFont = if (landscape) 28.sp else 36.sp

    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(if (landscape) 16.dp else 24.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Three equal-weight cards show status.mun over status.chargeur, recoil in g and
        // status.canon in °C. Only the first card gets a progress bar, because the other two pass
        // null.
        Row(horizontalArrangement = Arrangement.spacedBy(rowSpacing), verticalAlignment = Alignment.Top) {
            // munPct drives both the colour band and the bar. For example, 0.45 falls in the
            // orange band because it is above 0.30 but not above 0.60.
            SportBigMetric(Icons.Filled.Apps, "${status.mun}", "/${status.chargeur}", munitionsColor(status.munPct), status.munPct, bigSize, Modifier.weight(1f))
            SportBigMetric(Icons.Filled.Bolt, f("%.1f", status.recul), "g", reculColor(status.recul), null, bigSize, Modifier.weight(1f))
            SportBigMetric(Icons.Filled.LocalFireDepartment, f("%.0f", status.canon), "°C", tempColor(status.canon), null, bigSize, Modifier.weight(1f))
        }

        Row(horizontalArrangement = Arrangement.spacedBy(rowSpacing), verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier.weight(1f).dashCard(16.dp, Ios.green.copy(alpha = 0.3f))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                SportHeading("ANGLES", Ios.green)
                Row(horizontalArrangement = Arrangement.spacedBy(20.dp), verticalAlignment = Alignment.Top) {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text("R", style = IosFont.caption2.color(Ios.secondaryLabel))
                        Text(f("%.1f°", status.roll), maxLines = 1, style = IosFont.system(secondaryValueFont, FontWeight.Bold, angleColor(status.roll)))
                    }
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text("P", style = IosFont.caption2.color(Ios.secondaryLabel))
                        // Pitch is displayed with its sign flipped, while angleColor receives the
                        // raw value. The colour depends only on magnitude, so both stay
                        // consistent: a pitch of 2.0 shows as -2.0° in orange.
                        Text(f("%.1f°", -status.pitch), maxLines = 1, style = IosFont.system(secondaryValueFont, FontWeight.Bold, angleColor(status.pitch)))
                    }
                }
            }
            // The second card is either the estimate or the humidity/pressure card, never both, so
            // this row always holds exactly two cards.
            if (estimate != null) {
                Column(
                    modifier = Modifier.weight(1f).dashCard(16.dp, Ios.orange.copy(alpha = 0.3f))
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    SportHeading("TLD", Ios.orange)
                    // Distance is rounded to whole metres and prefixed with a tilde, so 412.6
                    // prints as ~413m.
                    Text(f("~%.0fm", estimate.distance), maxLines = 1, style = IosFont.system(secondaryValueFont, FontWeight.Bold, Ios.green))
                    Text(f("%.2f MOA", estimate.dropMOA), style = IosFont.caption.bold().color(Ios.orange))
                }
            } else {
                val envValueFont = if (landscape) 24.sp else 32.sp
                Column(
                    modifier = Modifier.weight(1f).dashCard(16.dp, Ios.cyan.copy(alpha = 0.3f))
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    SportHeading("ENV", Ios.cyan)
                    Row(horizontalArrangement = Arrangement.spacedBy(20.dp), verticalAlignment = Alignment.Top) {
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Filled.WaterDrop, contentDescription = null, modifier = Modifier.size(12.dp), tint = Ios.cyan)
                                Spacer(Modifier.width(4.dp))
                                // Humidity and pressure are truncated by toInt, not rounded: 64.9
                                // shows as 64%, and 1013.8 shows as 1013.
                                Text("${status.hum.toInt()}%", maxLines = 1, style = IosFont.system(envValueFont, FontWeight.Bold, Ios.cyan))
                            }
                            Text("HUM", style = IosFont.caption2.color(Ios.secondaryLabel))
                        }
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Filled.Speed, contentDescription = null, modifier = Modifier.size(12.dp), tint = Ios.purple)
                                Spacer(Modifier.width(4.dp))
                                Text("${status.pres.toInt()}", maxLines = 1, style = IosFont.system(envValueFont, FontWeight.Bold, Ios.purple))
                            }
                            Text("hPa", style = IosFont.caption2.color(Ios.secondaryLabel))
                        }
                    }
                }
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(rowSpacing), verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier.weight(1f).dashCard(16.dp, Ios.orange.copy(alpha = 0.3f))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                SportHeading("TENDANCE RECUL", Ios.orange)
                // The graph gains a bar only when status.recul changes value. Its height is 60 dp
                // in landscape and 80 dp in portrait.
                SportRecoilGraphLarge(status.recul, Modifier.fillMaxWidth().height(if (landscape) 60.dp else 80.dp))
            }
            Column(
                modifier = Modifier.weight(1f).dashCard(16.dp, Color.White.copy(alpha = 0.1f)).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.End
            ) {
                // The shot block appears only once a last shot exists. The battery row below is
                // shown in every case.
                lastShot?.let { shot ->
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Text("🎯", style = IosFont.title2)
                        Spacer(Modifier.width(8.dp))
                        // idx is zero-based, so the first shot is displayed as #1.
                        Text("#${shot.idx + 1}", style = IosFont.title2.bold().color(Ios.orange))
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
                        IosLabel(f("%.1fg", shot.recul), Icons.Filled.Bolt, IosFont.caption.color(Ios.secondaryLabel), spacing = 4.dp)
                        IosLabel(f("%.1f°", shot.roll), Sf.rotate3d, IosFont.caption.color(Ios.secondaryLabel), spacing = 4.dp)
                    }
                }
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The colour follows the batteryLow flag, not the percentage printed beside
                    // it.
                    val batColor = if (status.batteryLow) Ios.red else Ios.green
                    Icon(Icons.Filled.BatteryFull, contentDescription = null, modifier = Modifier.size(18.dp), tint = batColor)
                    Spacer(Modifier.width(6.dp))
                    // %% prints a literal percent sign, and the value is rounded, so 87.6 shows as
                    // 88%.
                    Text(f("%.0f%%", status.battery), style = IosFont.caption.bold().color(batColor))
                }
            }
        }
    }
}

// Titre de section : légende extra-grasse, espacement des lettres 2 sp.
@Composable
private fun SportHeading(text: String, color: Color) {
    Text(text, style = IosFont.caption.copy(color = color, fontWeight = FontWeight.ExtraBold, letterSpacing = 2.sp))
}

/**
 * The comparisons are strict: exactly 0.60 is orange and exactly 0.30 is red.
 */
private fun munitionsColor(p: Double) =
    when { p > 0.60 -> Ios.green; p > 0.30 -> Ios.orange; else -> Ios.red }

/**
 * Green is below 5, orange runs from 5 up to but not including 10, and red starts at 10.
 */
private fun reculColor(v: Double) =
    when { v < 5 -> Ios.green; v < 10 -> Ios.orange; else -> Ios.red }

/**
 * Blue is below 40, orange runs from 40 to under 60, and red starts at 60, so a reading of 40.0 is
 * already orange.
 */
private fun tempColor(t: Double) =
    when { t < 40 -> Ios.blue; t < 60 -> Ios.orange; else -> Ios.red }

/**
 * Only the magnitude counts, so -2.5 and 2.5 are both orange. The green band is strictly under
 * 1.0.
 */
private fun angleColor(a: Double) =
    when { abs(a) < 1.0 -> Ios.green; abs(a) < 3.0 -> Ios.orange; else -> Ios.red }

/**
 * Grande mesure centrale : carte dashboard ([dashCard], bordure 2dp, padding 16×12),
 * icône 22dp, valeur 56 sp → 42 sp et unité 24 sp → 18 sp selon [size].
 * [progress] null = pas de barre.
 */
@Composable
fun SportBigMetric(
    icon: ImageVector,
    value: String,
    unit: String,
    color: Color,
    progress: Double? = null,
    size: SportMetricSize = SportMetricSize.HUGE,
    modifier: Modifier = Modifier,
) {
    val valueSize = if (size == SportMetricSize.HUGE) 56.sp else 42.sp
    val unitSize = if (size == SportMetricSize.HUGE) 24.sp else 18.sp
    // The border, icon, value and bar all take the same colour, so the whole card switches
    // together when a reading crosses a threshold.
    Column(
        modifier = modifier
            .dashCard(radius = 20.dp, stroke = color.copy(alpha = 0.3f), strokeWidth = 2.dp)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, modifier = Modifier.size(22.dp), tint = color)
            Spacer(Modifier.width(8.dp))
            // This same caption appears on every big metric card and is kept to one line.
            Text("EN COURS", style = IosFont.caption.copy(
                color = Ios.secondaryLabel, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp),
                maxLines = 1)
        }
        // Valeur + unité, tailles selon [size].
        SportAutoSizeValue(value = value, unit = unit, valueSize = valueSize, unitSize = unitSize, color = color)
        if (progress != null) {
            IosProgressBar(
                progress = progress.toFloat(), color = color, height = 6.dp,
                background = Ios.gray.copy(alpha = 0.3f),
            )
        }
    }
}

@Composable
private fun SportAutoSizeValue(
    value: String,
    unit: String,
    valueSize: TextUnit,
    unitSize: TextUnit,
    color: Color
) {
    // The scale is keyed on value and unit, so each new reading restarts at full size and shrinks
    // only as far as that text needs. Without the keys, a short value would stay small after a
    // long one had shrunk the scale.
    val scale = remember(value, unit) { mutableFloatStateOf(1f) }

    // Value and unit spans are multiplied by the same scale, so the unit stays in proportion to
    // the number. The span font sizes override the unscaled size in baseStyle.
    val annotated = buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = color,
                fontSize = valueSize * scale.floatValue,
                fontWeight = FontWeight.Black
            )
        ) {
            append(value)
        }
        append(" ")
        withStyle(
            SpanStyle(
                color = color.copy(alpha = 0.7f),
                fontSize = unitSize * scale.floatValue,
                fontWeight = FontWeight.Bold
            )
        ) {
            append(unit)
        }
    }

    val baseStyle = IosFont.system(valueSize, FontWeight.Black, color)

    Text(
        text = annotated,
        style = baseStyle,
        maxLines = 1,
        softWrap = false,
        modifier = Modifier.drawWithContent {
            if (scale.floatValue > 0f) drawContent()
        },
        // Shrink the text step by step until it fits on one line
        onTextLayout = { result ->
            if (result.didOverflowWidth && scale.floatValue > 0.4f) {
                // Each shrink changes the spans, which relays the text and calls this callback
                // again, so shrinking repeats until the text fits or the limit stops it. The
                // sequence runs 1 → 0.9 → 0.81 … → 0.430 → 0.387 after nine steps, and then fails
                // the 0.4 test. A 56 sp value therefore bottoms out near 21.7 sp.
                scale.floatValue *= 0.9f
            }
        }
    )
}

@Composable
fun SportRecoilGraphLarge(recul: Double, modifier: Modifier = Modifier) {
    // Twenty bars start at zero and persist across recompositions. Because the list is snapshot
    // state, any change to it redraws the Canvas.
    val values = remember { mutableStateListOf<Double>().apply { repeat(20) { add(0.0) } } }
    var first by remember { mutableStateOf(true) }
    
    // The effect runs once on entering composition and again whenever recul changes. The first run
    // is skipped so the initial reading is not pushed, and a repeated identical reading adds no
    // bar.
    LaunchedEffect(recul) {
        if (first) {
            first = false
            return@LaunchedEffect
        }
        // The oldest value is dropped and the newest appended, keeping exactly 20 entries with the
        // oldest on the left.
        values.removeAt(0); values.add(recul)
    }
    
    Canvas(modifier = modifier) {
        // The 20 bars share the width left after 19 gaps of 4 dp. For example, a 300 dp canvas
        // gives (300 − 76) / 20 = 11.2 dp per bar.
        val barWidth = (size.width - 4.dp.toPx() * (values.size - 1)) / values.size
        val gradient = Brush.verticalGradient(
            colors = listOf(Ios.red, Ios.orange)
        )
        values.forEachIndexed { i, v ->
            val h = (v / 15.0 * size.height).toFloat().coerceAtMost(size.height).coerceAtLeast(4.dp.toPx())
            // Each bar gets its own gradient spanning only its height, red at its top and orange
            // at its base, so short bars still show both colours.
            drawRoundRect(
                brush = Brush.verticalGradient(
                    colors = listOf(Ios.red, Ios.orange),
                    startY = size.height - h,
                    endY = size.height
                ),
                topLeft = Offset(i * (barWidth + 4.dp.toPx()), size.height - h),
                size = Size(barWidth, h),
                cornerRadius = CornerRadius(2.dp.toPx())
            )
        }
    }
}

// ─────────────────────────────────────────────
//   Écran Sport
// ─────────────────────────────────────────────

// ── Stats Globales (Sheet) ────────────────────────────────────────────────────

@Composable
fun GlobalStatsScreen(vm: MainViewModel) {
    // The State objects themselves are passed to the items, which read the current value when they
    // compose.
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

    // These are kept here so the list items that receive them and the alerts drawn after the list
    // act on the same state.
    val showReset = remember { mutableStateOf(false) }
    val showLife = remember { mutableStateOf(false) }
    val lifeInput = remember { mutableStateOf("") }

    // The formatter is created once per composition and uses the default locale with a medium date
    // and a short time.
    val fmt = remember { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT) }

    // Reading barrelWear.value here recomposes the screen whenever wear changes, which keeps the
    // colour passed to the life item current.
    val wearColor = dashWearColor(barrelWear.value)

    IosNavigationView(
        title = "Stats Globales",
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 32.dp),
        spacing = 28.dp
    ) {
        // Dates
        item {
            GlobalStatsSummaryItem(fmt = fmt, firstState = firstUseDate, lastState = lastUseDate, totalState = totalShots, costState = totalCost)
        }

        // Recul global
        item {
            GlobalStatsPerformanceItem(ds = dataStore, avgState = averageRecoil, maxRState = maxRecoil)
        }

        // Canon
        item {
            with(GlobalStatsLifeItem(
                life = barrelLife,
                wc = wearColor,
                lifeInput = lifeInput,
                showLife = showLife,
                wear = barrelWear
            )) { invoke() }
        }

        // Nettoyage
        item {
            with(GlobalStatsCleaningItem(cleanings = totalCleanings, lastClean = lastCleaningDate, vm = vm)) { invoke() }
        }

        item {
            ProjectionsItem(life = barrelLife, total = totalShots, fmt = fmt, ds = dataStore)
        }

        item {
            ResetItem(showReset = showReset)
        }
    }

    // Reset alert
    if (showReset.value) {
        // The destructive button resets the global statistics through the view model.
        val buttons = listOf(
            IosAlertButton("Annuler", cancel = true),
            IosAlertButton("Réinitialiser", destructive = true) { vm.resetGlobalStats() }
        )
        // This lambda is remembered with no key. It only captures the remembered state holder, so
        // the same instance stays valid across recompositions.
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
        // Empty, non-numeric or out-of-Int-range text parses to null, and nothing is stored. The
        // dialog closes anyway, because OK calls onOk and then onDismiss. An input of "1500"
        // stores 1500.
        val onSave: () -> Unit = { val i = lifeInput.value.toIntOrNull(); if (i != null) { dataStore.setBarrelLife(i) } }
        val onClose: () -> Unit = remember { { showLife.value = false } }
        GlobalStatsLifeAlert(
            value = lifeValue,
            onChange = onLifeChange,
            onOk = onSave,
            onDismiss = onClose
        )
    }
}

// ── Composants ────────────────────────────────────────────────────────────────

/** Popup "Durée de vie" : alerte iOS (fond gris sombre) avec un TextField « Nombre de tirs ». */
@Composable
private fun GlobalStatsLifeAlert(value: String, onChange: (String) -> Unit, onOk: () -> Unit, onDismiss: () -> Unit) {
    // A back press or a tap outside the dialog goes through onDismiss and closes it without
    // saving.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.width(270.dp).clip(RoundedCornerShape(14.dp))
                .background(Color(0xFF2C2C2E)),
        ) {
            Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Durée de vie canon", style = IosFont.headline)
                Spacer(Modifier.height(4.dp))
                Text("Estimation de la durée de vie du canon en nombre de tirs",
                    style = IosFont.footnote, textAlign = TextAlign.Center)
                Spacer(Modifier.height(12.dp))
                Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(7.dp)).background(Color(0xFF1C1C1E))) {
                    IosTextFieldRow("Nombre de tirs", value, onChange, keyboardType = KeyboardType.Number)
                }
            }
            // Hairline separators of 0.5 dp divide the text area from the buttons and the two
            // buttons from each other.
            Box(Modifier.fillMaxWidth().height(0.5.dp).background(Ios.separator))
            Row(Modifier.fillMaxWidth().height(44.dp)) {
                Box(
                    Modifier.weight(1f).fillMaxHeight().iosRowClickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) { Text("Annuler", style = IosFont.body.semibold().color(Ios.blue)) }
                Box(Modifier.width(0.5.dp).fillMaxHeight().background(Ios.separator))
                // OK runs the save callback first and then the dismiss callback, so a single tap
                // both stores the value and closes the dialog.
                Box(
                    Modifier.weight(1f).fillMaxHeight().iosRowClickable(onClick = { onOk(); onDismiss() }),
                    contentAlignment = Alignment.Center,
                ) { Text("OK", style = IosFont.body.color(Ios.blue)) }
            }
        }
    }
}
