/*
 * Renders a rotatable 3D scene comparing the ballistic tracks of several ComparisonItem entries up
 * to a target distance, with an overlay of toggles, a per-item readout and a distance slider. Each
 * track is first cut by activePoints. makeScale then derives one shared CmpScale from the first
 * item and all tracks, so every trajectory is drawn with the same factors. The Canvas projects
 * scene coordinates through a local perspective function driven by yaw, pitch and zoom state that
 * drag and pinch gestures update, and it reads the show flags and the anim value on each redraw.
 * The overlay writes those same flags and reports new distances only through onTargetDistance, so
 * the caller owns targetDistance.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Sell
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosSlider
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.ios.monospacedDigit
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

// ── Échelle commune ──

// Points jusqu'à la distance cible, complétés par le point interpolé à la cible
// s'il manque en queue de liste.
private fun ComparisonItem.activePoints(targetDistance: Double): List<BallisticPoint> {
    // An empty track yields an empty list; the Canvas skips any track with fewer than two active
    // points.
    if (points.isEmpty()) return emptyList()
    val normal = points.filter { it.distance <= targetDistance }
    // When pointAt returns a point, it is appended unless the kept list already ends at that
    // distance. For example, with points at 0, 100, 200 and 300 m and a target of 250 m, the
    // result is 0, 100, 200 plus the pointAt result for 250. When pointAt returns null, the
    // filtered list is used, falling back to the first point alone when every point lies beyond
    // the target.
    return pointAt(targetDistance)?.let { target ->
        val trim = if (normal.lastOrNull()?.distance != target.distance) normal + target else normal
        if (trim.isEmpty()) listOf(points.first()) else trim
    } ?: if (normal.isEmpty()) listOf(points.first()) else normal
}

/**
 * Requires a non-empty list, since items.first() throws otherwise; the Canvas checks
 * items.isEmpty() before calling. Horizontal extent and target drop come from the first item only,
 * while height and lateral extent are measured over every item.
 */
private fun makeScale(items: List<ComparisonItem>, d: Double): CmpScale {
    val points = items.first().activePoints(d)
    // Falls back to the requested distance when the first item has no active points, and is at
    // least 1 so that 10 / maxDist below stays finite.
    val maxDist = points.lastOrNull()?.distance?.coerceAtLeast(1.0) ?: d.coerceAtLeast(1.0)
    // With no active points the target drop defaults to 100.
    val dropAtTarget = points.lastOrNull()?.drop ?: 100.0
    // Hauteur maximale de la trajectoire au-dessus de la ligne de visée
    val maxG = run {
        // Starting at 0.01 keeps the divisor used for sy above zero even when no point rises above
        // the reference line.
        var max = 0.01
        items.forEach { item ->
            item.activePoints(d).forEach { point ->
                val g = -point.drop / 100.0 + point.distance / maxDist * dropAtTarget / 100.0
                if (g > max) max = g
            }
        }
        max
    }
    val maxLateral = run {
        // Takes the absolute totalLateralCm of every active point. The floor of 5 applies both
        // when there are no points and when all drifts are smaller, so a 3 cm maximum still gives
        // 5.
        val allPoints = items.flatMap { it.activePoints(d) }
        (allPoints.maxOfOrNull { abs(it.totalLateralCm.toDouble()) } ?: 5.0).coerceAtLeast(5.0)
    }
    // Each extent is folded into a fixed span: 10 / maxDist, 3 / maxG and 2.5 / maxLateral. For
    // example, maxDist 400 gives 0.025, maxG 0.2 gives 15 and maxLateral 5 gives 0.5.
    return CmpScale(
        sx = (10.0 / maxDist).toFloat(),
        sy = (3.0 / maxG).toFloat(),
        sz = (2.5 / maxLateral).toFloat(),
        targetDist = maxDist,
        targetDrop = dropAtTarget
    )
}

// ── Vue ──
@Composable
fun Comparateur3DSceneView(
    items: List<ComparisonItem>,
    targetDistance: Double,
    onTargetDistance: (Double) -> Unit
) {
    // Display toggles are shared by the control bar, the double tap and the Canvas; changing one
    // triggers a redraw.
    var showLabels by remember { mutableStateOf(true) }
    var showGrid by remember { mutableStateOf(true) }
    var showDrift by remember { mutableStateOf(true)}
    // The legend starts hidden; both a double tap on the scene and the info button flip it.
    var showLegend by remember { mutableStateOf(false) }
    
    
    // animating only changes the look of the simulate button here; it is handed to
    // runSceneAnimation together with anim.
    val animating = remember { mutableStateOf(false) }
    // Starts at 1 so the full trace shows; the Canvas draws a fraction of each track proportional
    // to this value.
    val anim = remember { Animatable(1f) }
    val scope = rememberCoroutineScope()

    // maxD : distance max parmi toutes les pistes (bornes du curseur et des raccourcis)
    val allPoints = items.flatMap { it.points }
    // Falls back to 3000 when no item has points; this bounds the slider and the shortcut chips.
    val maxD = allPoints.maxOfOrNull { it.distance } ?: 3000.0

    // Camera
    var yaw by remember { mutableFloatStateOf(-0.55f) }
    // yaw and pitch are radians fed to cos and sin in proj, and zoom multiplies the projection
    // scale.
    var pitch by remember { mutableFloatStateOf(0.32f) }
    var zoom by remember { mutableFloatStateOf(1.0f) }

    // One measurer is reused for the grid labels and the drop labels drawn inside the Canvas.
    val measurer = rememberTextMeasurer()

    // The Canvas is laid down first and the overlay Column after it, so the panels are drawn on
    // top of the scene.
    Box(Modifier.fillMaxSize().background(Color(0xFF0A0A14))) {

    Canvas(
        Modifier.fillMaxSize()
            .pointerInput(Unit) {
                // Each pixel of drag turns the view by 0.01 rad, horizontally on yaw and
                // vertically on pitch. Pinch factors accumulate into zoom with no bounds.
                detectTransformGestures { _, pan, gestureZoom, _ ->
                    yaw += pan.x * 0.01f
                    pitch += pan.y * 0.01f
                    zoom *= gestureZoom
                }
            }
            .pointerInput(Unit) { detectTapGestures(onDoubleTap = { showLegend = !showLegend }) }
    ) {
        // Nothing is drawn for an empty list, which also keeps makeScale from calling first() on
        // it.
        if (items.isEmpty()) return@Canvas
        // The scale is rebuilt on every draw, so a new targetDistance changes all axis factors at
        // once.
        val scale = makeScale(items, targetDistance)
        val cx = size.width / 2f
        // The projection centre sits at 55 % of the height, slightly below the middle.
        val cy = size.height * 0.55f
        // Projection scale is 1.1 times the smaller side, so the scene keeps its proportions in
        // portrait and landscape.
        val baseScale = minOf(size.width, size.height) * 1.1f
        val cs = baseScale * zoom

        // Caméra à 1 unité au-dessus du sol et reculée de 14 unités
        fun proj(v: V3): Offset? {
            // Rotates around the vertical axis by yaw, then lowers the point by 1, tilts it by
            // pitch, pushes it 14 units forward and divides by depth. Screen y is subtracted
            // because scene y grows upward.
            val cp = cos(yaw); val sp = sin(yaw)
            val x = v.x * cp - v.z * sp
            var z = v.x * sp + v.z * cp
            val cb = cos(pitch); val sb = sin(pitch)
            val y = (v.y - 1f) * cb - z * sb
            z = (v.y - 1f) * sb + z * cb
            z += 14f
            // Points closer than 0.5 units, or behind the camera, return null instead of a flipped
            // or huge offset.
            if (z < 0.5f) return null
            return Offset(cx + x * cs / z, cy - y * cs / z)
        }

        // A segment is dropped whole if either end fails to project; it is not clipped.
        fun line(a: V3, b: V3, color: Color, width: Float, effect: PathEffect? = null) {
            val s = proj(a) ?: return
            val e = proj(b) ?: return
            drawLine(color, s, e, width, pathEffect = effect)
        }

        // Shared style for the grid distance labels.
        val labelStyle = TextStyle(color = Color(0xFFBBBBBB), fontSize = 9.sp, fontWeight = FontWeight.Bold)

        // Sol
        val floor = listOf(V3(-6f, -0.02f, -3.5f), V3(6.5f, -0.02f, -3.5f), V3(6.5f, -0.02f, 3.5f), V3(-6f, -0.02f, 3.5f))
        // The floor is filled only when all four corners project, so it disappears rather than
        // distorting at steep angles.
        val fp = floor.mapNotNull { proj(it) }
        if (fp.size == 4) {
            val pth = Path().apply { moveTo(fp[0].x, fp[0].y); fp.drop(1).forEach { lineTo(it.x, it.y) }; close() }
            drawPath(pth, Color(0xFF0A190A))
        }

        // Grille au sol + graduations Ox
        if (showGrid) {
            // Grid spacing follows the scaled distance: above 1500 m it is 250, above 600 m it is
            // 100, and otherwise 50.
            val step = when {
                scale.targetDist > 1500 -> 250.0
                scale.targetDist > 600  -> 100.0
                else                    -> 50.0
            }
            var x = 0.0
            // The epsilon keeps the last line when x lands exactly on targetDist, so targetDist
            // 400 with step 50 draws lines at 0, 50 … 400.
            while (x <= scale.targetDist + 1e-6) {
                // Every other line is major, at multiples of twice the step; for a 50 m step that
                // is 0, 100, 200 m. Only major lines are thicker and labelled.
                val major = (x % (step * 2)) == 0.0
                val sceneX = x.toFloat() * scale.sx + scale.originX
                line(V3(sceneX, 0f, -3f), V3(sceneX, 0f, 3f), Color(if (major) 0xFF616161 else 0xFF474747), if (major) 2f else 1f)
                if (showLabels && major) {
                    // Labels sit just beyond the grid edge at z 3.2 and are centred horizontally
                    // on the projected point.
                    proj(V3(sceneX, 0f, 3.2f))?.let { lp ->
                        val lt = measurer.measure(text = "${x.toInt()}m", style = labelStyle)
                        drawText(lt, topLeft = Offset(lp.x - lt.size.width / 2f, lp.y))
                    }
                }
                x += step
            }
        }

        // Axes & ligne de visée
        line(V3(-6.5f, 0f, 0f), V3(6.5f, 0f, 0f), Color(0xFF666666), 2f)
        // The vertical, cross and dashed reference lines all start at scale.originX, and the
        // dashed one runs to x = 5.
        line(V3(scale.originX,        0f,        0f), V3(scale.originX,        3.4f,        0f), Ios.green.copy(alpha = 0.55f),      2f)
        line(V3(scale.originX,        0f,      -2f), V3(scale.originX,        0f,        2f), Ios.cyan.copy(alpha = 0.45f),       2f)
        line(V3(scale.originX,        0f,        0f), V3(5f,        0f,        0f), Ios.green.copy(alpha = 0.50f),     2f, PathEffect.dashPathEffect(floatArrayOf(12f, 8f)))
        proj(V3(scale.originX, 0f, 0f))?.let { drawCircle(Color(0xFF8E8E93), 7.dp.toPx(), it) }

        // Pistes
        items.forEach { item ->
            val points = item.activePoints(targetDistance)
            // A track needs two points to form a segment; shorter ones are skipped entirely.
            if (points.size < 2) return@forEach
            // The visible count is the animated fraction of the points, clamped to 2..size. For
            // example, 40 points at anim 0.5 show 20, and a value near 0 still shows 2.
            val n = max(2, min(points.size, (points.size * anim.value).roundToInt()))
            val active = points.take(n)

            if (showDrift) {
                // Each visible segment gets a 10 % alpha quad joining scale.scene and scale.ground
                // of both ends, filled only when all four corners project, then a line along the
                // two ground ends.
                active.zipWithNext().forEach { (p1, p2) ->
                    // Mur vertical entre la trajectoire et sa projection au sol
                    val f = listOf(scale.scene(p1), scale.scene(p2), scale.ground(p2), scale.ground(p1))
                    val fp3 = f.map { proj(it) }.filterNotNull()
                    if (fp3.size == 4) {
                        val pth = Path().apply { moveTo(fp3[0].x, fp3[0].y); fp3.drop(1).forEach { lineTo(it.x, it.y) }; close() }
                        drawPath(pth, item.color.copy(alpha = 0.10f))
                    }
                    line(scale.ground(p1), scale.ground(p2), item.color.copy(alpha = 0.60f), 2f)
                }
                // The dashed drop line marks the last visible point, so during the animation it
                // moves with the trace.
                active.last().let { lp ->
                    line(scale.scene(lp), scale.ground(lp), item.color.copy(alpha = 0.70f), 1.5f, PathEffect.dashPathEffect(floatArrayOf(8f, 6f)))
                }
            }

            val path = Path()
            var first = true
            // Points that fail to project are skipped and the path continues from the next visible
            // one; the first flag makes the first visible point a moveTo.
            active.forEach { bp ->
                proj(scale.scene(bp))?.let { if (first) { path.moveTo(it.x, it.y); first = false } else path.lineTo(it.x, it.y) }
            }
            // The wide translucent stroke is painted first so the narrow solid stroke lies on top
            // of it.
            drawPath(path, item.color.copy(alpha = 0.35f), style = Stroke(7f.dp.toPx()))
            drawPath(path, item.color, style = Stroke(3f.dp.toPx()))

            // Points marqueurs le long de la trajectoire
            if (showLabels) {
                // Aims for about six markers per track. For example, 20 visible points give a step
                // of 3 and markers at 3, 6 … 18, while fewer than 12 points give a step of 1 and
                // mark every point after the first.
                val traceEvery = max(1, active.size / 6)
                active.forEachIndexed { i, bp ->
                    if (i > 0 && i % traceEvery == 0) {
                        proj(scale.scene(bp))?.let { drawCircle(Color.White.copy(alpha = 0.9f), 3f.dp.toPx(), it) }
                    }
                }
            }

            // Projectile au-dessus du point cible au sol — seulement quand le tracé est complet
            if (anim.value >= 0.999f) {
                // The marker uses pointAt(targetDistance), not the last active point, and is
                // skipped when pointAt returns null.
                val bp = item.pointAt(targetDistance)
                if (bp != null) {
                    val g = scale.ground(bp)
                    // A grey stem rises from the ground position to height 1, where four stacked
                    // circles from 14 dp down to 2.5 dp form the marker.
                    line(g, V3(g.x, 1f, g.z), Color(0xFF999999), 2f)
                    proj(V3(g.x, 1f, g.z))?.let { top ->
                        drawCircle(Color.White, 14.dp.toPx(), top)
                        drawCircle(item.color, 10.dp.toPx(), top)
                        drawCircle(Color.White, 6.dp.toPx(), top)
                        drawCircle(item.color, 2.5f.dp.toPx(), top)
                        if (showLabels) {
                            // The drop is rounded to whole units. The label's bottom edge sits 16
                            // dp above the marker centre, just clear of the 14 dp outer circle.
                            val txt = "%.0f cm".format(bp.drop)
                            val lt = measurer.measure(text = txt, style = TextStyle(color = item.color, fontSize = 10.sp, fontWeight = FontWeight.Bold))
                            drawText(lt, topLeft = Offset(top.x - lt.size.width / 2f, top.y - 16.dp.toPx() - lt.size.height))
                        }
                    }
                }
            }
        }
    }

        // Surcouche : contrôles, HUD et curseur de distance
        Column(Modifier.fillMaxSize()) {
            // Barre de contrôle
            Row(Modifier.fillMaxWidth()
                .background(Ios.material.copy(alpha = 0.92f))
                .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Each toggle flips only its own flag; the Canvas reads these flags on its next
                // draw.
                Toggle3DButton(Icons.Filled.Sell, "Labels", showLabels, Ios.orange) { showLabels = !showLabels }
                Toggle3DButton(Icons.Filled.GridOn, "Grille", showGrid, Ios.gray) { showGrid = !showGrid }
                Toggle3DButton(Sf.arrowLeftRight, "Dérive", showDrift, Ios.cyan) { showDrift = !showDrift}
                Spacer(Modifier.weight(1f))
                // Tapping launches runSceneAnimation in the composition's coroutine scope with
                // anim and animating. The icon, tint and label below switch on animating.value.
                Row(Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(Ios.tertiaryBackground)
                    .iosClickable(onClick = { scope.launch { runSceneAnimation(anim, animating) } })
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    val tint = if (animating.value) Ios.red else Ios.green
                    Icon(
                        if (animating.value) Icons.Filled.StopCircle else Icons.Filled.PlayCircle,
                        null,
                        Modifier.size(22.dp),
                        tint
                    )
                    Spacer(Modifier.width(5.dp))
                    Text(if (animating.value) "Stop" else "Simuler", style = IosFont.caption.bold().color(tint))
                }
                Box(Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(Ios.tertiaryBackground)
                    .iosClickable(onClick = { showLegend = !showLegend })
                    .padding(6.dp)
                ) {
                    Icon(Sf.info, null, Modifier.size(22.dp), if (showLegend) Ios.orange else Ios.secondaryLabel)
                }
            }

            // The middle area takes the height left between the control bar and the slider panel.
            // The HUD pins to the top end and the legend to the top start.
            Box(Modifier.weight(1f).fillMaxWidth().padding(10.dp)) {
                // HUD : valeurs à la distance cible
                Column(
                    Modifier.align(Alignment.TopEnd)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Ios.material.copy(alpha = 0.85f))
                        .border(1.dp, Ios.orange.copy(alpha = 0.25f), RoundedCornerShape(12.dp))
                        .padding(10.dp),
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Shows whole metres, truncated by toInt rather than rounded.
                    Text("${targetDistance.toInt()} m", style = IosFont.system(22.sp, FontWeight.Black, Ios.orange))
                    items.forEach { item ->
                        val p = item.pointAt(targetDistance)
                        // Items for which pointAt returns null get no HUD card.
                        if (p != null) {
                            Column(
                                Modifier.clip(RoundedCornerShape(8.dp))
                                    .background(item.color.copy(alpha = 0.12f))
                                    .border(1.dp, item.color.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                                    .padding(7.dp),
                                horizontalAlignment = Alignment.End,
                                verticalArrangement = Arrangement.spacedBy(2.dp)
                            ) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Box(Modifier.size(12.dp, 3.dp).clip(RoundedCornerShape(2.dp)).background(item.color))
                                    Spacer(Modifier.width(5.dp))
                                    Text(item.displayName, style = TextStyle(color = item.color, fontSize = 9.sp, fontWeight = FontWeight.Bold))
                                }
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    // Drop shows no decimals, while lateral drift shows an
                                    // explicit sign and one decimal.
                                    HudVal(Sf.arrowDown, "%.0f cm".format(p.drop), Ios.orange)
                                    HudVal(Sf.arrowLeftRight, "%+.1f cm".format(p.totalLateralCm), Ios.cyan)
                                }
                                // Velocity below 340 m/s is shown in red, otherwise in yellow.
                                HudVal(Sf.boltFill, "%.0f m/s".format(p.velocity), if (p.velocity < 340.0) Ios.red else Ios.yellow)
                            }
                        }
                    }
                }

                // Légende
                if (showLegend) {
                    Column(
                        Modifier.align(Alignment.TopStart)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Ios.material.copy(alpha = 0.85f))
                            .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
                            .padding(10.dp),
                        verticalArrangement = Arrangement.spacedBy(5.dp)
                    ) {
                        Text("LÉGENDE", style = TextStyle(color = Ios.secondaryLabel, fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp))
                        // The legend lists shortName, while the HUD uses displayName.
                        items.forEach { item ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(Modifier.size(16.dp, 4.dp).clip(RoundedCornerShape(2.dp)).background(item.color))
                                Spacer(Modifier.width(6.dp))
                                Text(item.shortName, style = TextStyle(color = Ios.secondaryLabel, fontSize = 9.sp, fontWeight = FontWeight.Medium))
                            }
                        }
                        Box(Modifier.width(140.dp).height(0.5.dp).background(Ios.separator.copy(alpha = 0.3f)))
                        Text("Pinch → zoom  •  Drag → orbite", style = TextStyle(color = Ios.secondaryLabel, fontSize = 9.sp))
                    }
                }
            }

            // Curseur de distance cible
            Column(
                Modifier.fillMaxWidth()
                    .background(Ios.material.copy(alpha = 0.92f))
                    .padding(top = 10.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Box(Modifier.fillMaxWidth().height(0.5.dp).background(Color.White.copy(alpha = 0.15f)))
                Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Sf.scope, null, Modifier.size(14.dp), Ios.orange)
                    Spacer(Modifier.width(10.dp))
                    Text("Cible", style = IosFont.caption.color(Ios.secondaryLabel))
                    Spacer(Modifier.width(10.dp))
                    // The range starts at 100 and ends at maxD, raised to at least 125 so it never
                    // collapses when maxD is small. Values are snapped to 25 m before being
                    // reported; for example, 437 / 25 = 17.48 rounds to 17, giving 425.
                    IosSlider(
                        targetDistance.toFloat(),
                        { onTargetDistance((it / 25f).roundToInt() * 25.0) },
                        100f..max(maxD.toFloat(), 125f),
                        modifier = Modifier.weight(1f)
                    )
                    // A fixed 56 dp width with end alignment and monospaced digits keeps the
                    // slider from shifting as the number changes.
                    Text(
                        "${targetDistance.toInt()} m",
                        Modifier.width(56.dp),
                        textAlign = TextAlign.End,
                        style = IosFont.caption.bold().monospacedDigit().color(Ios.orange)
                    )
                }
                Row(
                    Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Only shortcuts within the longest track are offered, and each chip sends its
                    // exact distance through onTargetDistance.
                    listOf(100.0, 200.0, 300.0, 500.0, 700.0, 1000.0, 1500.0, 2000.0, 3000.0)
                        .filter { it <= maxD }
                        .forEach { dist ->
                            val selected = abs(targetDistance - dist) < 13.0
                            // A chip is highlighted when targetDistance is within 13 m of it.
                            // Because the chips are at least 100 m apart, at most one is
                            // highlighted at a time.
                            Text(
                                "${dist.toInt()}m",
                                Modifier.clip(CircleShape)
                                    .background(if (selected) Ios.orange.copy(alpha = 0.35f) else Ios.gray.copy(alpha = 0.18f))
                                    .iosClickable(onClick = { onTargetDistance(dist) })
                                    .padding(horizontal = 8.dp, vertical = 4.dp),
                                style = IosFont.caption2.bold().color(if (selected) Ios.orange else Ios.secondaryLabel)
                            )
                        }
                }
            }
        }
    }
}

// ── Widgets ──
@Composable private fun HudVal(icon: ImageVector, text: String, color: Color) {
    // Draws a small icon and a monospaced value in one colour, so stacked HUD numbers stay
    // aligned.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Icon(icon, null, Modifier.size(9.dp), color); Spacer(Modifier.width(3.dp))
        Text(text, style = TextStyle(color = color, fontSize = 10.sp, fontWeight = FontWeight.SemiBold).monospacedDigit())
    }
}
/**
 * When active, the chip uses the given color for its tint, background and border; otherwise it
 * uses the secondary label tint with a transparent border. The minimum size of 46 by 34 dp keeps
 * short labels from shrinking the chip.
 */
@Composable private fun Toggle3DButton(icon: ImageVector, label: String, active: Boolean, color: Color, onClick: () -> Unit) {
    val tint = if (active) color else Ios.secondaryLabel
    Column(
        Modifier.widthIn(min = 46.dp).heightIn(min = 34.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (active) color.copy(alpha = 0.18f) else Color.White.copy(alpha = 0.06f))
            .border(1.dp, if (active) color.copy(alpha = 0.45f) else Color.Transparent, RoundedCornerShape(8.dp))
            .iosClickable(onClick = onClick).padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center
    ) {
        Icon(icon, null, Modifier.size(13.dp), tint)
        Spacer(Modifier.height(3.dp))
        Text(label, style = TextStyle(color = tint, fontSize = 8.sp, fontWeight = FontWeight.Medium))
    }
}
