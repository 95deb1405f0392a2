/*
 * Plots each comparison item's ballistic samples against distance, one card per metric: drop,
 * lateral drift, velocity and energy. Each public chart puts a ChartCard around a ChartHeader and
 * a ComparatorChart. The header lists, per item, the value at the sample nearest the target
 * distance. ComparatorChart fits the y range to every sample plus zero and any reference value,
 * then draws in layers: grid, smoothed area and line per item, reference rule, target-distance
 * marker, and finally one anchor dot and chip per item. Anchors and header values use pointAt, so
 * they show the nearest sample's value, not an interpolated one.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SouthEast
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosLabel
import com.dratenix.app.ui.ios.IosMaterialCard
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.monospacedDigit

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

// Comparator charts: one card per metric (drop / drift / velocity / energy),
// each plotted against distance on a hand-drawn `Canvas`.

/** Arrow down-right icon, taken from Material's SouthEast. */
val Icons_arrowDownRight: ImageVector = Icons.Filled.SouthEast

/** Sample nearest the given distance. */
fun ComparisonItem.pointAt(distance: Double): BallisticPoint? =
    points.minByOrNull { abs(it.distance - distance) }

/** Decimates series longer than 80 samples for legibility. */
private fun displayPoints(item: ComparisonItem): List<BallisticPoint> {
    // The stride is integer division, so the result is not capped at 80. For example, 250 samples
    // give stride 3 and 84 points, and 200 samples give stride 2 and 100 points. The last sample
    // is kept only when its index is a multiple of the stride: with 170 samples, index 169 is
    // dropped.
    if (item.points.size <= 80) return item.points
    val stride = item.points.size / 80
    return (item.points.indices step stride).map { item.points[it] }
}

/** Axis ticks on round 1/2/5 steps so the axis reads in plain numbers. */
private fun niceTicks(min: Double, max: Double, count: Int = 5): List<Double> {
    // A zero or negative range returns just one tick, at min.
    val range = max - min
    if (range <= 0) return listOf(min)
    val rawStep = range / count
    // The raw step is split into a power of ten (base) and a mantissa (norm), which is then
    // rounded to 1, 2, 5 or 10. Example: min -10 and max 90 give rawStep 20, base 10 and norm 2,
    // so the step is 20.
    val mag = floor(log10(rawStep))
    val base = 10.0.pow(mag)
    val norm = rawStep / base
    val step = when {
        norm < 1.5 -> 1.0
        norm < 3.0 -> 2.0
        norm < 7.0 -> 5.0
        else -> 10.0
    } * base
    // The first tick is the smallest multiple of step at or above min. The 1e-9 slack keeps max as
    // a tick despite float drift. Continuing the example, the ticks are 0, 20, 40, 60 and 80.
    var v = ceil(min / step) * step
    val ticks = mutableListOf<Double>()
    while (v <= max + 1e-9) {
        ticks += v
        v += step
    }
    return ticks
}

/**
 * Distance chart: one area + line series per item, an optional dashed reference
 * rule, a labelled dashed vertical line at the comparison distance and an anchor
 * dot with a capsule label per item.
 */
@Composable
internal fun ComparatorChart(
    items: List<ComparisonItem>,
    targetDistance: Double,
    height: Dp,
    value: (BallisticPoint) -> Double,
    areaOpacity: Float,
    yLabel: (Double) -> String,
    annotation: (ComparisonItem, BallisticPoint) -> Pair<String, Color>,
    annotationBelow: (BallisticPoint) -> Boolean = { false },
    hRule: CmpRule?,
) {
    val measurer = rememberTextMeasurer()
    // With no samples at all, the x axis falls back to 1000.
    val maxX = items.flatMap { it.points }.maxOfOrNull { it.distance } ?: 1000.0
    val strideX = xStrideFor(maxX)
    // Zero is always in the range, so the y=0 baseline that closes each area fill stays on the
    // chart. The rule value is included so the reference line is never clipped.
    val allY = items.flatMap { it.points }.map(value) + listOfNotNull(hRule?.value) + listOf(0.0)
    var yMin = allY.minOrNull() ?: 0.0
    var yMax = allY.maxOrNull() ?: 1.0
    // A flat series (all values equal) is widened by ±1 so that yPos never divides by a zero span.
    if (yMax - yMin < 1e-6) {
        yMax += 1
        yMin -= 1
    }
    // 8% headroom is added on each side. For example, values from 0 to 100 become the range -8 to
    // 108 before ticks are picked.
    val pad = (yMax - yMin) * 0.08
    yMin -= pad
    yMax += pad
    val ticks = niceTicks(yMin, yMax)
    val labelStyle = TextStyle(color = Ios.secondaryLabel, fontSize = 11.sp)

    Canvas(modifier = Modifier.fillMaxWidth().height(height)) {
        val left = 30.dp.toPx()
        val top = 16.dp.toPx()
        val bottom = size.height - 18.dp.toPx()
        // Tick labels are drawn to the right of the plot, so the plot's right edge leaves room for
        // the widest label plus 6dp.
        val widestLabel = ticks.maxOfOrNull { measurer.measure(yLabel(it), labelStyle).size.width }?.toFloat() ?: 0f
        val right = size.width - widestLabel - 6.dp.toPx()

        // xPos maps distance 0..maxX linearly onto left..right. yPos maps yMin..yMax onto
        // bottom..top, inverted because canvas y grows downward.
        fun xPos(d: Double): Float = (left + d / maxX * (right - left)).toFloat()
        fun yPos(v: Double): Float = (bottom - (v - yMin) / (yMax - yMin) * (bottom - top)).toFloat()

        // Y gridlines + labels at the smart ticks.
        val grid = Ios.gray.copy(alpha = 0.15f)
        ticks.forEach { tick ->
            drawLine(grid, Offset(left, yPos(tick)), Offset(right, yPos(tick)), strokeWidth = 1f)
            val text = measurer.measure(yLabel(tick), labelStyle)
            // Each label is centred vertically on its gridline.
            drawText(text, topLeft = Offset(right + 6.dp.toPx(), yPos(tick) - text.size.height / 2f))
        }
        // X gridlines + labels.
        var d = 0.0
        // Vertical lines run from 0 in strideX steps, and the epsilon keeps a final line at maxX
        // when maxX is a multiple of the stride. Example: maxX 1200 gives stride 200 and seven
        // lines, 0 to 1200.
        while (d <= maxX + 1e-6) {
            drawLine(grid, Offset(xPos(d), top), Offset(xPos(d), bottom), strokeWidth = 1f)
            val label = measurer.measure("${d.toInt()}m", labelStyle)
            // The label is centred under its line, then clamped so the first and last labels stay
            // inside the canvas.
            drawText(label, topLeft = Offset((xPos(d) - label.size.width / 2f).coerceIn(0f, size.width - label.size.width), bottom + 3.dp.toPx()))
            d += strideX
        }

        // Layer 1 + 2 — area + line per series.
        items.forEach { item ->
            val pts = displayPoints(item)
            // smoothPath needs at least one point, and a line needs two, so shorter series are
            // skipped.
            if (pts.size < 2) return@forEach
            val coords = pts.map { Offset(xPos(it.distance), yPos(value(it))) }
            val line = smoothPath(coords)
            // The fill closes down to the y=0 baseline, not the chart bottom. Negative values are
            // therefore filled upward toward zero.
            val area = Path().apply {
                addPath(line)
                lineTo(xPos(pts.last().distance), yPos(0.0))
                lineTo(xPos(pts.first().distance), yPos(0.0))
                close()
            }
            // The area is drawn before the line so the stroke sits on top. Items are drawn in list
            // order, so later series cover earlier ones.
            drawPath(area, item.color.copy(alpha = areaOpacity))
            drawPath(line, item.color, style = Stroke(width = 2.5f.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        }

        // Reference rule.
        hRule?.let { rule ->
            drawLine(
                rule.color,
                Offset(left, yPos(rule.value)),
                Offset(right, yPos(rule.value)),
                strokeWidth = rule.width.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(rule.dash),
            )
            rule.label?.let { ruleLabel ->
                val text = measurer.measure(ruleLabel, TextStyle(color = rule.color.copy(alpha = 1f), fontSize = 8.sp, fontWeight = FontWeight.Bold))
                // The rule label sits at the far left, at full opacity whatever the rule colour's
                // alpha is.
                drawText(text, topLeft = Offset(2f, yPos(rule.value) - text.size.height / 2f))
            }
        }

        // Layer 3 — the selected comparison distance.
        val tx = xPos(targetDistance)
        // targetDistance is not clamped: a value above maxX puts the marker to the right of the
        // plot area.
        drawLine(
            Ios.red.copy(alpha = 0.4f),
            Offset(tx, top),
            Offset(tx, bottom),
            strokeWidth = 1.5f.dp.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(15f, 9f)),
        )
        val distLabel = measurer.measure("${targetDistance.toInt()}m", TextStyle(color = Ios.red.copy(alpha = 0.8f), fontSize = 8.sp, fontWeight = FontWeight.Bold))
        // The distance label sits in the top margin, just above the plot.
        drawText(distLabel, topLeft = Offset(tx - distLabel.size.width / 2f, top - distLabel.size.height - 1f))

        // Layer 4 — anchor dot + capsule label per series.
        items.forEach { item ->
            val p = item.pointAt(targetDistance) ?: return@forEach
            // The dot sits on the nearest sample, so it can be off the red marker when samples are
            // sparse.
            val dot = Offset(xPos(p.distance), yPos(value(p)))
            drawCircle(item.color, 5.dp.toPx(), dot)
            val (text, labelColor) = annotation(item, p)
            // annotationBelow decides whether the chip goes under or over the dot.
            drawCapsuleLabel(measurer, text, labelColor, dot, below = annotationBelow(p))
        }
    }
}

/** Catmull-Rom smoothing through the sampled points. */
private fun smoothPath(p: List<Offset>): Path {
    // Each segment is a cubic whose controls come from the Catmull-Rom tangents: c1 = p1 + (p2 -
    // p0)/6 and c2 = p2 - (p3 - p1)/6. At the ends, the missing neighbour is clamped to the
    // endpoint. Example: points (0,0), (6,6), (12,0) give a first segment with c1 (1,1) and c2
    // (4,6). The curve passes through every input point. An empty list fails at p[0].
    val path = Path()
    path.moveTo(p[0].x, p[0].y)
    for (i in 0 until p.size - 1) {
        val p0 = p[max(i - 1, 0)]
        val p1 = p[i]
        val p2 = p[i + 1]
        val p3 = p[min(i + 2, p.size - 1)]
        val c1 = Offset(p1.x + (p2.x - p0.x) / 6f, p1.y + (p2.y - p0.y) / 6f)
        val c2 = Offset(p2.x - (p3.x - p1.x) / 6f, p2.y - (p3.y - p1.y) / 6f)
        path.cubicTo(c1.x, c1.y, c2.x, c2.y, p2.x, p2.y)
    }
    return path
}

/** Small rounded label ("chip") above or below an anchor point. */
private fun DrawScope.drawCapsuleLabel(measurer: TextMeasurer, text: String, color: Color, anchor: Offset, below: Boolean) {
    val label = measurer.measure(text, TextStyle(color = color, fontSize = 9.sp, fontWeight = FontWeight.Bold))
    // The chip adds 4dp of padding on each side of the text horizontally and 2dp vertically.
    val w = label.size.width + 8.dp.toPx()
    val h = label.size.height + 4.dp.toPx()
    // The gap is 4dp of spacing plus 5dp, the anchor dot's radius, so the chip clears the dot.
    val gap = 4.dp.toPx() + 5.dp.toPx()
    // Only x is clamped to the canvas; a chip near the top or bottom edge can extend past it.
    val x = (anchor.x - w / 2f).coerceIn(0f, size.width - w)
    val y = if (below) anchor.y + gap else anchor.y - gap - h
    drawRoundRect(color.copy(alpha = 0.15f), Offset(x, y), Size(w, h), cornerRadius = CornerRadius(h / 2f))
    drawText(label, topLeft = Offset(x + 4.dp.toPx(), y + 2.dp.toPx()))
}

/** Shared chart header — icon + title leading, one value row per item trailing. */
@Composable
private fun ChartHeader(
    title: String,
    icon: ImageVector,
    headerColor: Color,
    items: List<ComparisonItem>,
    targetDistance: Double,
    value: (BallisticPoint) -> Pair<String, Color>,
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        IosLabel(title, icon, IosFont.headline.color(headerColor))
        Spacer(Modifier.weight(1f))
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(2.dp)) {
            items.forEach { item ->
                val point = item.pointAt(targetDistance) ?: return@forEach
                val (text, valueColor) = value(point)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(item.color))
                    Spacer(Modifier.width(4.dp))
                    // An unspecified value colour falls back to the item's colour.
                    Text(text = text, style = IosFont.caption2.bold().monospacedDigit().color(if (valueColor == Color.Unspecified) item.color else valueColor))
                }
            }
            // The distance is truncated to whole metres.
            Text(text = "à ${targetDistance.toInt()} m", style = IosFont.caption2.color(Ios.secondaryLabel))
        }
    }
}

/** The card every chart sits in. */
@Composable
private fun ChartCard(content: @Composable ColumnScope.() -> Unit) {
    IosMaterialCard(cornerRadius = 20.dp) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start, content = content)
    }
}

// ---- 1. Vertical drop ----
@Composable
fun EnhancedProfileChart(items: List<ComparisonItem>, targetDistance: Double) {
    ChartCard {
        // Any positive drop is red; zero or negative is green.
        ChartHeader("Chute verticale", Icons_arrowDownRight, Ios.orange, items, targetDistance) { p ->
            "%.0f cm".format(p.drop) to if (p.drop > 0) Ios.red else Ios.green
        }
        ComparatorChart(items, targetDistance, 220.dp, EnhancedProfileValue, 0.12f,
            EnhancedProfileAxisLabel,
            EnhancedProfileItemLabel,
            hRule = CmpRule(0.0, Ios.green.copy(alpha = 0.6f), "ZÉRO", true, floatArrayOf(18f, 12f), 1f))
    }
}

// ---- 2. Lateral trajectory (DRIFT) ----
@Composable
fun EnhancedLateralChart(items: List<ComparisonItem>, targetDistance: Double) {
    ChartCard {
        // Any non-zero drift is cyan; only exactly zero is green.
        ChartHeader("Dérive latérale", Sf.arrowLeftRight, Ios.cyan, items, targetDistance) { p ->
            "%+.1f cm".format(p.totalLateralCm) to if (p.totalLateralCm != 0.0) Ios.cyan else Ios.green
        }
        ComparatorChart(items, targetDistance, 200.dp, EnhancedLateralValue, 0.12f,
            EnhancedLateralAxisLabel,
            EnhancedLateralItemLabel,
            annotationBelow = { p -> p.totalLateralCm >= 0 },
            hRule = CmpRule(0.0, Ios.gray.copy(alpha = 0.5f), "0", true, floatArrayOf(18f, 12f), 1f))
    }
}

// ---- 3. Residual velocity ----
@Composable
fun EnhancedVelocityChart(items: List<ComparisonItem>, targetDistance: Double) {
    ChartCard {
        ChartHeader("Vitesse résiduelle", Sf.boltFill, Ios.yellow, items, targetDistance) { p ->
            "${p.velocity.toInt()} m/s" to when {
                // Below 345 is red, 345 up to 500 is orange, and anything else is Unspecified,
                // which the header draws in the item's colour. Example: 400 m/s shows orange and
                // 600 m/s shows the item colour.
                p.velocity < 345.0 -> Ios.red
                p.velocity < 500.0 -> Ios.orange
                else -> Color.Unspecified
            }
        }
        ComparatorChart(items, targetDistance, 200.dp, { it.velocity }, 0.10f,
            { d -> d.toInt().toString() },
            { item, p ->
                val color = when {
                    p.velocity < 345.0 -> Ios.red
                    p.velocity < 500.0 -> Ios.orange
                    else -> item.color
                }
                "${p.velocity.toInt()}" to color
            },
            hRule = CmpRule(340.0, Ios.red.copy(alpha = 0.5f), "Mach 1 340 m/s", true, floatArrayOf(18f, 12f), 1f))
    }
}

// ---- 4. Residual energy ----
fun energyColor(e: Double): Color = when {
    // The thresholds are strict, so exactly 2000 J falls to yellow and exactly 500 J to
    // secondaryLabel.
    e > 5000 -> Ios.red
    e > 2000 -> Ios.orange
    e > 500 -> Ios.yellow
    else -> Ios.secondaryLabel
}

@Composable
fun EnhancedEnergyChart(items: List<ComparisonItem>, targetDistance: Double) {
    ChartCard {
        ChartHeader("Énergie résiduelle", Sf.flame, Ios.orange, items, targetDistance, EnhancedEnergyLabel)
        // There is no reference rule here, but the y range still includes zero.
        ComparatorChart(items, targetDistance, 200.dp, EnhancedEnergyValue, 0.10f,
            { d -> d.toInt().toString() },
            { item, p ->
                val color = when {
                    // These are the same thresholds as energyColor, except the fallback is the
                    // item's colour instead of secondaryLabel.
                    p.energyJ > 5000 -> Ios.red
                    p.energyJ > 2000 -> Ios.orange
                    p.energyJ > 500 -> Ios.yellow
                    else -> item.color
                }
                "%.0f".format(p.energyJ) to color
            },
            hRule = null)
    }
}

/** X-axis grid stride for the given maximum distance. */
private fun xStrideFor(maxDist: Double): Double = when {
    // The thresholds are strict. Exactly 1000 m takes a 50 m stride, giving 21 lines, while 1500 m
    // takes 200 m and gives 8 lines.
    maxDist > 2000 -> 500.0
    maxDist > 1000 -> 200.0
    maxDist > 500 -> 100.0
    else -> 50.0
}
