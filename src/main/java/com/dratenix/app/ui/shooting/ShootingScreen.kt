/*
 * Renders the shooting screen as a stack of cards inside an iOS-style navigation view. The cards
 * cover the selected rifle, the selected cartridge, the last shot, the session, a recoil chart and
 * ammunition, all fed by flows that `MainViewModel` exposes and that are collected with
 * `collectAsState`. Local `remember` booleans open the cartridge and rifle selection sheets, and
 * the sheets close themselves through `onDismiss` callbacks. The last-shot card briefly enlarges
 * its value after each new shot, timed by a `LaunchedEffect`. The chart plots up to the 20 most
 * recent recoil values on an axis whose gridlines come from `niceTicks`.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenix.app.models.Carabine
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.models.Cartouche
import com.dratenix.app.models.ShotNotif
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosLabel
import com.dratenix.app.ui.ios.IosMaterialCard
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.IosSheet
import com.dratenix.app.ui.ios.IosToolbarItem
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.ios.iosRowClickable
import com.dratenix.app.viewmodels.MainViewModel

import kotlinx.coroutines.delay
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.pow

/**
 * Maps a recoil value in g to a traffic-light colour: below 5 is green, 5 up to but not including
 * 10 is orange, and 10 or more is red. For example, 7.3 gives orange. A NaN fails both comparisons
 * and falls through to red.
 */
internal fun reculColor(v: Double): Color = when {
    v < 5.0 -> Ios.green
    v < 10.0 -> Ios.orange
    else -> Ios.red
}

// ── ShootingScreen ────────────────────────────────────────────────────────────

@Composable
fun ShootingScreen(vm: MainViewModel) {
    // Status is kept both as a `State` object and as a delegated value. `ShootingSessionItem` and
    // `MunitionsItem` receive the `State` itself, while `lastShotSection` gets the plain value.
    val statusState = vm.status.collectAsState()
    val status by statusState
    val lastShot by vm.lastShot.collectAsState()
    // The selected cartridge is kept the same way: the `State` goes to `ShootingSessionItem` and
    // the unwrapped value goes to the button and the last-shot card.
    val cartoucheState = vm.cartoucheSelectionnee.collectAsState()
    val selectedCartouche by cartoucheState
    // The toolbar hexagon item and `CartoucheButton` set this to true. The sheet's dismiss
    // callback resets it.
    var showCartoucheSheet by remember { mutableStateOf(false) }

    var shotFlash by remember { mutableStateOf(false) }
    // Holds the recoil of the most recent shot as screen state, set only by the effect below. The
    // card's value and colour therefore change when the effect runs.
    var lastRecoil by remember { mutableDoubleStateOf(0.0) }

    // Keyed on the shot index, so every new shot restarts the effect. A shot within the 1 s window
    // cancels the running delay, and the flash stays on for a full second after the latest shot. A
    // null shot ends the flash and the previous recoil stays shown.
    LaunchedEffect(lastShot?.idx) {
        // With no shot the flash is switched off and the effect stops there, leaving `lastRecoil`
        // untouched.
        val shot = lastShot ?: run { shotFlash = false; return@LaunchedEffect }
        lastRecoil = shot.recul
        shotFlash = true
        delay(1000)
        shotFlash = false
    }

    // Each `item` is one card, and the list order here is the on-screen order from top to bottom.
    IosNavigationView(
        title = "Tir",
        toolbarItems = listOf(
            IosToolbarItem(Sf.hexagonGrid) { showCartoucheSheet = true }
        ),
        contentPadding = PaddingValues(16.dp),
        spacing = 16.dp,
    ) {
        item { RifleQuickSelector(vm) }
        item { CartoucheButton(selectedCartouche) { showCartoucheSheet = true } }
        // Receives the flash flag and the stored recoil rather than reading them itself, so the
        // timing stays owned by the effect above.
        item { lastShotSection(lastRecoil, status, shotFlash, lastShot, selectedCartouche) }
        item { ShootingSessionItem(statusState, cartoucheState) }
        item { RecentShotsRecoilChart(vm) }
        item { MunitionsItem(statusState) }
    }

    // The sheet is composed after the navigation view, outside its item list, so it is not one of
    // the scrolling cards.
    if (showCartoucheSheet) {
        CartoucheSelectorSheet(vm) { showCartoucheSheet = false }
    }
}

/**
 * The header shows a 1-based shot number, so `idx` 0 is shown as "#1". Without a shot only a
 * waiting text appears. Otherwise the recoil is printed with two decimals in its threshold colour,
 * followed by roll, pitch and barrel temperature with one decimal each. The temperature turns red
 * when `status.canonHot` is set, and the price label appears only when a cartridge is selected.
 */
@Composable
internal fun lastShotSection(recoil: Double, status: CarabineStatus, flash: Boolean, shot: ShotNotif?, cart: Cartouche?) {
    IosMaterialCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IosLabel("Dernier tir", Sf.target, IosFont.caption.bold().color(Ios.secondaryLabel), spacing = 4.dp)
            Spacer(Modifier.weight(1f))
            if (shot != null) Text("#${shot.idx + 1}", style = IosFont.caption.bold().color(Ios.orange))
        }
        Spacer(Modifier.height(10.dp))
        if (shot == null) {
            Text("En attente de tirs…", style = IosFont.caption.color(Ios.secondaryLabel))
        } else {
            // The 1.15 scale applies only while `flash` is true, which gives a one-second
            // enlargement after each shot.
            Text("%.2f g".format(recoil), Modifier.graphicsScale(if (flash) 1.15f else 1f),
                style = IosFont.largeTitle.bold().color(reculColor(recoil)))
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                val st = IosFont.caption.color(Ios.secondaryLabel)
                IosLabel("%.1f°".format(shot.roll), Sf.rotate3d, st, spacing = 4.dp)
                IosLabel("%.1f°".format(shot.pitch), Sf.gyroscope, st, spacing = 4.dp)
                IosLabel("%.1f°C".format(shot.canon), Sf.thermometer,
                    if (status.canonHot) IosFont.caption.color(Ios.red) else st, spacing = 4.dp)
                cart?.let { IosLabel(it.prixFormatted, Sf.eurosign, st, spacing = 4.dp) }
            }
        }
    }
}

/**
 * Scales in the graphics layer, so the measured layout size stays the same. A scale of 1.15 draws
 * over neighbouring content instead of pushing it aside.
 */
internal fun Modifier.graphicsScale(s: Float): Modifier = graphicsLayer {
    scaleX = s
    scaleY = s
}

/**
 * Draws one stat tile: icon, single-line value and single-line label, all tinted by the tile's
 * colour over a 10 % alpha background of that colour.
 */
@Composable
internal fun ShootingStatTile(t: Tile, modifier: Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(t.color.copy(alpha = 0.1f))
            .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Icon(t.icon, null, Modifier.size(14.dp), t.color)
        Text(t.value, maxLines = 1, style = IosFont.subheadline.bold().color(t.color))
        Text(t.label, maxLines = 1, style = IosFont.caption2.color(Ios.secondaryLabel))
    }
}

/**
 * Draws a rounded pill in the given colour at 12 % alpha. The text is limited to one line and
 * ellipsised, so long model or maker names cannot wrap the row.
 */
@Composable
private fun CartoucheTag(text: String, color: Color) {
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(color.copy(alpha = 0.12f))
            .padding(horizontal = 7.dp, vertical = 3.dp),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = IosFont.caption2.bold().color(color),
    )
}

// ── CartoucheButton ───────────────────────────────────────────────────────────
@Composable
internal fun CartoucheButton(cart: Cartouche?, onClick: () -> Unit) {
    // With no cartridge the accent falls back to the secondary label colour. The border also drops
    // from 0.4 to 0.2 alpha, so the empty state looks fainter.
    val accentColor = cart?.uiColor() ?: Ios.secondaryLabel
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Ios.material)
            .border(1.5.dp, accentColor.copy(alpha = if (cart != null) 0.4f else 0.2f), RoundedCornerShape(16.dp))
            .iosClickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (cart != null) {
            IosCircleIcon(Sf.hexagonGrid, cart.uiColor(), 44.dp, 24.dp)
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(
                    text = cart.nomComplet,
                    style = IosFont.headline,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                // Three tags show calibre, weight and price, each in a fixed colour independent of
                // the cartridge accent.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    CartoucheTag(cart.calibre, Ios.blue)
                    CartoucheTag(cart.poidsFormatted, Ios.purple)
                    CartoucheTag(cart.prixFormatted, Ios.green)
                }
            }
        } else {
            IosCircleIcon(Sf.plus, Ios.secondaryLabel, 44.dp, 24.dp, 0.15f)
            Text(
                "Sélectionner une cartouche",
                modifier = Modifier.weight(1f),
                style = IosFont.headline.color(Ios.secondaryLabel),
            )
        }
        // The chevron sits outside the if/else, so both the filled and the empty button show it.
        Icon(Sf.chevronRight, null, Modifier.size(16.dp), Ios.secondaryLabel)
    }
}

// ── RifleQuickSelector ────────────────────────────────────────────────────────
@Composable
internal fun RifleQuickSelector(vm: MainViewModel) {
    val carabine by vm.carabineSelectionnee.collectAsState()
    var showSelector by remember { mutableStateOf(false) }
    // Both state reads above run before this early return. When no rifle is selected the whole
    // card is skipped, along with the selector sheet it would open.
    val rifle = carabine ?: return
    // The border, icon and wear tag all share this barrel-wear colour.
    val tint = rifle.barrelWearColor()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Ios.material)
            .border(1.5.dp, tint.copy(alpha = 0.4f), RoundedCornerShape(16.dp))
            .iosClickable { showSelector = true }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        IosCircleIcon(rifle.typeAction.getIcon(), tint, 44.dp, 24.dp)
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(rifle.nom, style = IosFont.headline)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                CartoucheTag(rifle.modele, Ios.blue)
                CartoucheTag(rifle.fabricant, Ios.purple)
                // Wear is truncated, not rounded, so 37.9 shows as "37%".
                CartoucheTag("${rifle.currentBarrelWear.toInt()}%", tint)
            }
        }
        Icon(Sf.chevronRight, null, Modifier.size(16.dp), Ios.secondaryLabel)
    }

    // The rifle sheet lives inside this composable and opens only from a tap on this card.
    if (showSelector) RifleSelectorSheet(vm) { showSelector = false }
}

// ── RecentShotsRecoilChart ────────────────────────────────────────────────────
@Composable
internal fun RecentShotsRecoilChart(vm: MainViewModel) {
    val dataPoints by vm.analyticsDataPoints.collectAsState()
    // `takeLast` copes with fewer than 20 points and returns them all.
    val last20 = dataPoints.takeLast(20)
    // The empty check avoids dividing by zero. The 0.0 it yields is never displayed, because both
    // the label and the chart are behind `isNotEmpty` checks.
    val avg = if (last20.isEmpty()) 0.0 else last20.sumOf { it.recoil } / last20.size

    IosMaterialCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IosLabel(
                "Recul — 20 derniers tirs",
                Sf.boltFill,
                IosFont.caption.bold().color(Ios.secondaryLabel),
                spacing = 4.dp,
            )
            Spacer(Modifier.weight(1f))
            if (last20.isNotEmpty()) {
                Text("Ø %.2f g".format(avg), style = IosFont.caption.bold().color(Ios.purple))
            }
        }
        Spacer(Modifier.height(10.dp))

        if (last20.isEmpty()) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 80.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text("En attente de tirs…", style = IosFont.caption.color(Ios.secondaryLabel))
            }
        } else {
            // The top of the axis sits 15 % above the larger of the peak and the average, which
            // leaves headroom above the highest dot. For example, a peak of 8.0 gives 9.2.
            val maxVal = max(last20.maxOf { it.recoil }, avg) * 1.15
            // The 0.1 floor keeps the range positive when every recoil is 0. This matters because
            // `niceTicks` takes `log10` of the range and `yOf` divides by it.
            val safeMax = max(maxVal, 0.1)
            // For 9.2, `niceTicks` returns [0.0, 5.0]; see the worked trace at `niceTicks`.
            val ticks = niceTicks(safeMax)

            Row(
                modifier = Modifier.fillMaxWidth().height(120.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Y labels, placed from the bottom edge in proportion to the tick value
                Box(modifier = Modifier.width(34.dp).fillMaxHeight()) {
                    // Each label starts at the bottom edge and is lifted by its share of 120 dp,
                    // the hard-coded row height, and the +6 dp moves the text down to sit around
                    // its gridline. With safeMax 9.2, tick 5 is lifted about 65 dp minus 6.
                    // Changing the row height also requires changing this 120.
                    ticks.forEach { tick ->
                        Text(
                            text = "%.1fg".format(tick),
                            style = IosFont.caption2.copy(color = Ios.secondaryLabel, fontSize = 10.sp),
                            modifier = Modifier
                                .align(Alignment.BottomStart)
                                .offset(y = (-(tick / safeMax).toFloat() * 120f + 6f).dp),
                        )
                    }
                }
                // Canvas chart
                Canvas(modifier = Modifier.weight(1f).fillMaxHeight()) {
                    val values = last20.map { it.recoil }
                    val w = size.width
                    val h = size.height
                    val n = values.size
                    // The width can be 0 before layout has measured the canvas. Drawing is skipped
                    // in that case.
                    if (n == 0 || w == 0f) return@Canvas

                    // `yOf` maps 0 to the bottom and `safeMax` to the top. For example, with h =
                    // 300 px and safeMax = 9.2, a value of 4.6 lands at y = 150.
                    fun yOf(v: Double) = (1.0 - v / safeMax) * h
                    // Points are spread evenly from x = 0 to x = w. A single point is centred,
                    // which also avoids the division by n - 1 = 0.
                    fun xOf(i: Int) = if (n == 1) w / 2f else (i.toFloat() / (n - 1)) * w

                    // Grid lines
                    ticks.forEach { tick ->
                        drawLine(
                            color = Color.White.copy(alpha = 0.07f),
                            start = Offset(0f, yOf(tick).toFloat()),
                            end = Offset(w, yOf(tick).toFloat()),
                            strokeWidth = 0.5.dp.toPx(),
                        )
                    }

                    // Average line
                    val avgY = yOf(avg).toFloat()
                    drawLine(
                        color = Ios.purple.copy(alpha = 0.55f),
                        start = Offset(0f, avgY),
                        end = Offset(w, avgY),
                        strokeWidth = 1.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 4.dp.toPx())),
                    )

                    // Gradient fill (area under curve)
                    if (n > 1) {
                        // Follows the data points, then drops to the bottom at the last point's x
                        // and runs back to x = 0, the first point's x. Closing the path gives the
                        // area under the curve for the gradient.
                        val fill = Path().apply {
                            moveTo(xOf(0), yOf(values[0]).toFloat())
                            for (i in 1 until n) lineTo(xOf(i), yOf(values[i]).toFloat())
                            lineTo(xOf(n - 1), h)
                            lineTo(0f, h)
                            close()
                        }
                        drawPath(fill, brush = Brush.verticalGradient(
                            listOf(Ios.blue.copy(alpha = 0.18f), Color.Transparent),
                            startY = 0f, endY = h,
                        ))

                        // Line
                        val line = Path().apply {
                            moveTo(xOf(0), yOf(values[0]).toFloat())
                            for (i in 1 until n) lineTo(xOf(i), yOf(values[i]).toFloat())
                        }
                        drawPath(line, color = Ios.blue,
                            style = Stroke(
                                width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
                    }

                    // Dots
                    values.forEachIndexed { i, v ->
                        drawCircle(Ios.blue, radius = 3.5.dp.toPx(),
                            center = Offset(xOf(i), yOf(v).toFloat()))
                        // Drawing a smaller dark circle over the blue one leaves only a blue ring
                        // for each point.
                        drawCircle(Color(0xFF1C1C1E), radius = 2.dp.toPx(),
                            center = Offset(xOf(i), yOf(v).toFloat()))
                    }
                }
            }
        }
    }
}

/**
 * Chooses a gridline step of 1, 2, 2.5, 5 or 10 times a power of ten. It picks the smallest such
 * step that is at least a third of `maxVal`, then lists the multiples from 0 up to `maxVal`. For
 * `maxVal` 9.2, raw is about 3.07 and `pow10` is 1, so the step is 5 and the ticks are 0 and 5; 10
 * exceeds 9.2 and is left out.
 */
private fun niceTicks(maxVal: Double): List<Double> {
    val raw = maxVal / 3.0
    val pow10 = 10.0.pow(floor(log10(raw)))
    val step = listOf(1.0, 2.0, 2.5, 5.0, 10.0).map { it * pow10 }.first { it >= raw }
    return generateSequence(0.0) { it + step }.takeWhile { it <= maxVal }.toList()
}

// ── CartoucheSelectorSheet ────────────────────────────────────────────────────
@Composable
private fun CartoucheSelectorSheet(vm: MainViewModel, onDismiss: () -> Unit) {
    // The sheet collects its own states, so the list and the checkmark follow view-model changes
    // while it is open.
    val cartouches = vm.cartouches.collectAsState()
    val selected = vm.cartoucheSelectionnee.collectAsState()

    IosSheet(onDismiss, "Choisir une cartouche", "Fermer") {
        Spacer(Modifier.height(4.dp))
        IosSection {
            with(CartoucheSheetNoneRow(selected, vm, onDismiss)) { invoke() }
        }
        // The section header counts the cartridges in the current list value, for example "Mes
        // cartouches (3)".
        IosSection("Mes cartouches (${cartouches.value.size})") {
            with(CartoucheSheetList(cartouches, vm, onDismiss, selected)) { invoke() }
        }
    }
}

// ── RifleSelectorSheet ────────────────────────────────────────────────────────
@Composable
private fun RifleSelectorSheet(vm: MainViewModel, onDismiss: () -> Unit) {
    // As in the cartridge sheet, the rifle list and current selection are collected here, and the
    // header count comes from the list size.
    val carabines = vm.carabines.collectAsState()
    val selected = vm.carabineSelectionnee.collectAsState()

    IosSheet(onDismiss, "Choisir une carabine", "Fermer") {
        Spacer(Modifier.height(4.dp))
        IosSection {
            RifleSelectorNoneSection(selected, vm, onDismiss)
        }
        IosSection("Mes carabines (${carabines.value.size})") {
            RifleSelectorRifleSection(carabines, selected, vm, onDismiss)
        }
    }
}

/**
 * Draws a rifle list row: an action-type icon tinted by barrel wear, then name, model and maker on
 * one line, and the total shot count. A blue check appears only when `selected` is true.
 */
@Composable
internal fun RifleRow(r: Carabine, selected: Boolean, onClick: () -> Unit) {
    val tint = r.barrelWearColor()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .iosRowClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        IosCircleIcon(r.typeAction.getIcon(), tint, 40.dp, 18.dp)
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(r.nom, style = IosFont.subheadline.bold())
            Text("${r.modele} · ${r.fabricant}",
                style = IosFont.caption.color(Ios.secondaryLabel), maxLines = 1)
            Text("${r.totalShots} tirs", style = IosFont.caption2.color(Ios.secondaryLabel))
        }
        if (selected) {
            Icon(Sf.checkmarkCircle, null, Modifier.size(22.dp), Ios.blue)
        }
    }
}

/**
 * Draws the red "none" choice used at the top of a selection sheet. The 44 dp minimum height keeps
 * the row tall enough to tap, and a blue checkmark marks it when nothing is chosen.
 */
@Composable
internal fun NoneRow(text: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .iosRowClickable(onClick = onClick)
            .heightIn(min = 44.dp)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Sf.xmarkCircle, null, Modifier.size(20.dp), Ios.red)
        Spacer(Modifier.width(10.dp))
        Text(text, style = IosFont.body.color(Ios.red), modifier = Modifier.weight(1f))
        if (selected) {
            Icon(Sf.checkmark, null, Modifier.size(20.dp), Ios.blue)
        }
    }
}
