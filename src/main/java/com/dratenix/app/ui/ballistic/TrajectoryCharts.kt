/*
 * Draws ballistic charts and stat cards from table rows. BalChart is a generic Canvas plotter. It
 * takes its y range from lines, horizontal rules and marks, and its x range from line data only.
 * It then draws a five-step grid with labels, followed by rules, lines with optional area fill,
 * and marks, in that order. Each chart composable builds its series from the table and marks the
 * row closest to the target distance. The two stat cards print that row's values. Every chart and
 * card is wrapped in BalCard.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosMaterialCard
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color

/** Courbes [lines] sur axes distance / valeur, avec lignes de repère et points marqués. */
@Composable
internal fun BalChart(
    lines: List<BalLine>,
    xLabel: (Double) -> String,
    yLabel: (Double) -> String,
    hRules: List<BalRule> = emptyList(),
    vRules: List<BalRule> = emptyList(),
    marks: List<BalPointMark> = emptyList(),
) {
    val measurer = rememberTextMeasurer()
    Canvas(Modifier.fillMaxWidth().height(200.dp)) {
        // The x range comes only from line data. The y range also takes in horizontal rule values
        // and mark y values, so those always stay in view.
        val xs = lines.flatMap { it.xs }
        val ys = lines.flatMap { it.ys.filterNotNull() } + hRules.map { it.value } + marks.map { it.y }
        // With no x or y data nothing is drawn, and the empty canvas keeps its 200 dp height.
        if (xs.isEmpty() || ys.isEmpty()) return@Canvas
        // Forcing x1 to at least x0 + 1 prevents a division by zero when all x values are equal.
        val x0 = xs.min(); val x1 = maxOf(xs.max(), x0 + 1.0)
        // Pads 8% of the y span, at least 1 unit. Example: ys from -150 to 0 give a pad of 12, so
        // the axis runs from -162 to 12.
        val pad = maxOf((ys.max() - ys.min()) * 0.08, 1.0)
        val y0 = ys.min() - pad; val y1 = ys.max() + pad
        // The 46 dp left margin holds the y labels; the 16 dp bottom margin holds the x labels.
        val left = 46.dp.toPx(); val right = size.width - 8.dp.toPx()
        val top = 6.dp.toPx(); val bottom = size.height - 16.dp.toPx()
        fun px(x: Double) = (left + (x - x0) / (x1 - x0) * (right - left)).toFloat()
        // Inverted, because canvas y grows downward while values grow upward.
        fun py(y: Double) = (bottom - (y - y0) / (y1 - y0) * (bottom - top)).toFloat()
        val axis = TextStyle(color = Ios.secondaryLabel, fontSize = 9.sp)

        // Five gridlines at 0, ¼, ½, ¾ and 1 of the range. Each x label is clamped so it stays
        // inside the canvas width.
        for (i in 0..4) {
            val yv = y0 + (y1 - y0) * i / 4
            drawLine(Ios.separator, Offset(left, py(yv)), Offset(right, py(yv)), 1f)
            val ty = measurer.measure(yLabel(yv), axis)
            drawText(ty, topLeft = Offset(left - ty.size.width - 4f, py(yv) - ty.size.height / 2f))
            val tx = measurer.measure(xLabel(x0 + (x1 - x0) * i / 4), axis)
            drawText(tx, topLeft = Offset((px(x0 + (x1 - x0) * i / 4) - tx.size.width / 2f).coerceIn(0f, size.width - tx.size.width), bottom + 2f))
        }
        fun rule(r: BalRule, a: Offset, b: Offset, labelAt: Offset) {
            // Widths are in dp and are multiplied by density. A null dash draws a solid line.
            drawLine(r.color, a, b, r.width * density, pathEffect = r.dash?.let { PathEffect.dashPathEffect(it) })
            r.label?.let { drawText(measurer.measure(it, axis.copy(color = r.labelColor)), topLeft = labelAt) }
        }
        // Horizontal rule labels sit just right of the left edge, below the line. Vertical rules
        // run from bottom to top, with the label at the top.
        hRules.forEach { rule(it, Offset(left, py(it.value)), Offset(right, py(it.value)), Offset(left + 4f, py(it.value) + 2f)) }
        vRules.forEach { rule(it, Offset(px(it.value), bottom), Offset(px(it.value), top), Offset(px(it.value) + 3f, top)) }
        lines.forEach { l ->
            val pts = l.xs.indices.mapNotNull { i -> l.ys[i]?.let { Offset(px(l.xs[i]), py(it)) } }
            if (pts.size < 2) return@forEach
            val path = Path().apply { moveTo(pts[0].x, pts[0].y); pts.drop(1).forEach { lineTo(it.x, it.y) } }
            l.area?.let { a ->
                val base = py(l.areaBase.coerceIn(y0, y1))
                drawPath(Path().apply { addPath(path); lineTo(pts.last().x, base); lineTo(pts.first().x, base); close() }, a)
            }
            // The stroke is drawn after the fill so the line stays on top.
            drawPath(path, l.brush, style = Stroke(l.width * density, pathEffect = l.dash?.let { PathEffect.dashPathEffect(it) }))
        }
        marks.forEach { m ->
            val c = Offset(px(m.x), py(m.y))
            drawCircle(m.color, m.radius * density, c)
            m.label?.let {
                val t = measurer.measure(it, TextStyle(color = m.labelColor, fontSize = m.labelSize, fontWeight = if (m.labelBold) FontWeight.Bold else FontWeight.Normal))
                // The label is centred on the point, clamped to the plot's left and right edges,
                // and placed 6 px above or below it.
                val tl = Offset((c.x - t.size.width / 2f).coerceIn(left, right - t.size.width), if (m.labelAbove) c.y - t.size.height - 6f else c.y + 6f)
                // The translucent background is drawn before the text, 3 px wider on each side and
                // 1 px taller on each side.
                if (m.labelBg) drawRoundRect(Ios.background.copy(alpha = 0.8f), tl - Offset(3f, 1f), Size(t.size.width + 6f, t.size.height + 2f), CornerRadius(4f))
                drawText(t, topLeft = tl)
            }
        }
    }
}

@Composable
private fun BalCard(title: String, content: @Composable () -> Unit) {
    IosMaterialCard {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, style = IosFont.headline)
            content()
        }
    }
}

@Composable
private fun StatRow(label: String, value: String, color: Color = Ios.label) {
    Row(Modifier.fillMaxWidth()) {
        Text(label, style = IosFont.subheadline.color(Ios.secondaryLabel))
        Spacer(Modifier.weight(1f))
        Text(value, style = IosFont.subheadline.bold().color(color))
    }
}

private fun distances(table: List<BallisticPoint>) = table.map { it.distance }

/**
 * A green vertical rule at the target distance, labelled with BalChartLabel.
 */
private fun targetRule(targetDistance: Double) = BalRule(targetDistance, Ios.green, label = BalChartLabel(targetDistance))

@Composable
fun TrajectoryProfileChart(table: List<BallisticPoint>, targetDistance: Double) {
    // When no row matches, the mark list is empty but the curve is still drawn.
    val at = closest(table, targetDistance)
    BalCard("Trajectoire") {
        BalChart(
            lines = listOf(BalLine(distances(table), table.map { -it.drop }, SolidColor(Ios.orange),
                area = Brush.verticalGradient(listOf(Ios.orange.copy(alpha = 0.25f), Color.Transparent)))),
            xLabel = BalChartLabel, yLabel = TrajectoryProfileDistanceLabel,
            hRules = listOf(BalRule(0.0, Ios.secondaryLabel, label = "Ligne de visée")),
            vRules = listOf(targetRule(targetDistance)),
            marks = listOfNotNull(at?.let { BalPointMark(it.distance, -it.drop, Ios.green, label = TrajectoryProfileDistanceLabel(-it.drop)) })
        )
    }
}

@Composable
fun LateralDriftChart(table: List<BallisticPoint>, targetDistance: Double) {
    val at = closest(table, targetDistance)
    BalCard("Dérive latérale") {
        BalChart(
            lines = listOf(
                BalLine(distances(table), table.map { it.windDriftCm }, SolidColor(Ios.blue)),
                BalLine(distances(table), table.map { it.spinDriftCm }, SolidColor(Ios.purple), dash = floatArrayOf(8f, 6f)),
                BalLine(distances(table), table.map { it.coriolisLateralCm }, SolidColor(Ios.teal), dash = floatArrayOf(4f, 4f)),
                BalLine(distances(table), table.map { it.totalLateralCm }, SolidColor(Ios.cyan), width = 3f),
            ),
            xLabel = BalChartLabel, yLabel = DriftLabelFormatter,
            hRules = listOf(BalRule(0.0, Ios.secondaryLabel)),
            vRules = listOf(targetRule(targetDistance)),
            marks = listOfNotNull(at?.let { BalPointMark(it.distance, it.totalLateralCm, Ios.cyan, label = DriftLabelFormatter(it.totalLateralCm)) })
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The legend colours match the series above in the same order.
            listOf("Vent" to Ios.blue, "Spin" to Ios.purple, "Coriolis" to Ios.teal, "Total" to Ios.cyan).forEach { (t, c) ->
                Text(t, style = IosFont.caption2.bold().color(c))
            }
        }
    }
}

@Composable
fun VelocityEnergyChart(table: List<BallisticPoint>, targetDistance: Double, cartouche: Cartouche) {
    val at = closest(table, targetDistance)
    // Reading .value does not subscribe, so a new atmosphere alone does not redraw this chart.
    val sos = ElrStore.lastAtmo.value.speedOfSound
    BalCard("Vitesse — ${cartouche.nomComplet}") {
        BalChart(
            lines = listOf(BalLine(distances(table), table.map { it.velocity }, SolidColor(cartouche.uiColor()))),
            xLabel = BalChartLabel, yLabel = VelocityEnergyLabel,
            hRules = listOf(BalRule(sos, Ios.red, label = "Mach 1")),
            vRules = listOf(targetRule(targetDistance)),
            marks = listOfNotNull(at?.let { BalPointMark(it.distance, it.velocity, Ios.green, label = f("%.0f m/s · %.0f J", it.velocity, it.energyJ)) })
        )
    }
}

@Composable
fun TargetStatCard(table: List<BallisticPoint>, targetDistance: Double, cartouche: Cartouche) {
    // With no matching row the whole card is skipped.
    val p = closest(table, targetDistance) ?: return
    BalCard(f("À %.0f m — %s", p.distance, cartouche.nomComplet)) {
        StatRow("Chute", f("%.1f cm", p.drop), Ios.orange)
        StatRow("Correction", f("%.2f MOA · %.2f mrad", p.dropMOA, p.dropMrad), Ios.yellow)
        // Mach number is velocity over the stored speed of sound; 680 m/s against 340 m/s gives
        // Mach 2.00.
        StatRow("Vitesse", f("%.0f m/s (Mach %.2f)", p.velocity, p.velocity / ElrStore.lastAtmo.value.speedOfSound))
        StatRow("Énergie", f("%.0f J", p.energyJ))
        StatRow("Temps de vol", f("%.3f s", p.timeOfFlight))
        StatRow("Vent", f("%.1f cm · %.2f MOA", p.windDriftCm, p.windMOA), Ios.blue)
    }
}

@Composable
fun DriftBreakdownCard(table: List<BallisticPoint>, targetDistance: Double) {
    // With no matching row the whole card is skipped.
    val p = closest(table, targetDistance) ?: return
    BalCard(f("Dérive à %.0f m", p.distance)) {
        StatRow("Vent", DriftLabelFormatter(p.windDriftCm), Ios.blue)
        StatRow("Spin drift", DriftLabelFormatter(p.spinDriftCm), Ios.purple)
        StatRow("Coriolis horizontal", DriftLabelFormatter(p.coriolisLateralCm), Ios.teal)
        StatRow("Coriolis vertical", DriftLabelFormatter(p.coriolisVerticalCm), Ios.teal)
        StatRow("Total latéral", DriftLabelFormatter(p.totalLateralCm), Ios.cyan)
    }
}
