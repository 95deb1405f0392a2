package com.dratenix.app.ui.analytics

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.data.DataStore
import com.dratenix.app.models.AnalyticsDataPoint
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.models.TimeRange
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosMaterialCard
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.IosSegmentedControl
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.shooting.reculColor
import com.dratenix.app.viewmodels.MainViewModel

@Composable
fun AnalyticsScreen(vm: MainViewModel) {
    val points by vm.analyticsDataPoints.collectAsState()
    val range by vm.dataStore.selectedTimeRange.collectAsState()
    val carabines by vm.carabines.collectAsState()
    val cartouches by vm.cartouches.collectAsState()
    var chart by remember { mutableStateOf(ChartType.RECOIL) }
    val data = remember(points, range) { vm.filteredData(range) }
    val stats = remember(data) { vm.dataStore.getStatistics(data) }

    IosNavigationView(title = "Analyses", contentPadding = PaddingValues(16.dp), spacing = 16.dp) {
        item {
            IosSegmentedControl(TimeRange.entries, range, { it.displayName }, { vm.dataStore.setSelectedTimeRange(it) })
        }
        item {
            Row(Modifier.horizontalScroll(rememberScrollState()), Arrangement.spacedBy(8.dp)) {
                ChartType.entries.forEach { t ->
                    val tint = if (t == chart) Ios.accent else Ios.secondaryLabel
                    Row(
                        Modifier.clip(RoundedCornerShape(16.dp)).background(tint.copy(alpha = 0.15f))
                            .iosClickable { chart = t }.padding(horizontal = 12.dp, vertical = 8.dp),
                        Arrangement.spacedBy(6.dp), Alignment.CenterVertically,
                    ) {
                        Icon(t.icon, null, Modifier.size(14.dp), tint)
                        Text(t.title, style = IosFont.caption.bold().color(tint))
                    }
                }
            }
        }
        if (data.isEmpty()) {
            item {
                IosMaterialCard {
                    Column(Modifier.fillMaxWidth().padding(vertical = 24.dp), Arrangement.spacedBy(8.dp), Alignment.CenterHorizontally) {
                        Icon(Sf.chartBarDoc, null, Modifier.size(40.dp), Ios.secondaryLabel)
                        Text("Aucun tir enregistré", style = IosFont.headline)
                        Text("Les tirs reçus du boîtier apparaîtront ici.", style = IosFont.caption.color(Ios.secondaryLabel))
                    }
                }
            }
            return@IosNavigationView
        }
        item {
            val series = seriesFor(chart, data, vm.dataStore, carabines, cartouches)
            IosMaterialCard {
                Text(chart.title, style = IosFont.caption.bold().color(Ios.secondaryLabel))
                Spacer(Modifier.height(10.dp))
                SeriesChart(series.map { it.second })
                Spacer(Modifier.height(8.dp))
                Row(Modifier.horizontalScroll(rememberScrollState()), Arrangement.spacedBy(12.dp)) {
                    series.forEach { (label, s) ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Spacer(Modifier.size(8.dp).clip(CircleShape).background(s.color))
                            Spacer(Modifier.size(4.dp))
                            Text(label, style = IosFont.caption2.color(Ios.secondaryLabel))
                        }
                    }
                }
            }
        }
        item {
            IosSection("Statistiques") {
                val rows = listOf(
                    "Tirs" to "${stats.shotCount}",
                    "Recul moyen" to "%.2f g".format(stats.meanRecoil),
                    "Recul min / max" to "%.2f / %.2f g".format(stats.minRecoil, stats.maxRecoil),
                    "Médiane" to "%.2f g".format(stats.medianRecoil),
                    "Écart-type" to "%.2f g".format(stats.stdDevRecoil),
                    "Temp. canon moy. / max" to "%.1f / %.1f °C".format(stats.meanCanonTemp, stats.maxCanonTemp),
                    "Groupement" to "%.2f MOA · %.2f mrad".format(stats.groupSizeMOA, stats.groupSizeMrad),
                    "Régularité" to "%.0f %%".format(stats.consistencyScore),
                )
                rows.forEachIndexed { i, (t, v) -> IosRow(title = t, value = v, last = i == rows.lastIndex) }
            }
        }
    }
}

/** Les séries du graphique [type], chacune avec sa légende ; x = numéro du tir dans la plage. */
private fun seriesFor(
    type: ChartType,
    data: List<AnalyticsDataPoint>,
    store: DataStore,
    carabines: List<Carabine>,
    cartouches: List<Cartouche>,
): List<Pair<String, Series>> {
    fun byShot(v: (AnalyticsDataPoint) -> Double) = data.mapIndexed { i, p -> (i + 1.0) to v(p) }
    return when (type) {
        ChartType.RECOIL -> listOf("Recul (g)" to Series(byShot { it.recoil }, Ios.purple, area = true,
            pointColor = { reculColor(data[it].recoil) }))
        ChartType.DISPERSION -> listOf("Roulis × tangage (MOA)" to Series(data.map { it.rollMOA to it.pitchMOA }, Ios.blue, line = false))
        ChartType.TEMPERATURE -> listOf(
            "Canon (°C)" to Series(byShot { it.canonTemp }, Ios.red),
            "Ambiante (°C)" to Series(byShot { it.ambientTemp }, Ios.blue),
        )
        ChartType.COST -> {
            var total = 0.0
            listOf("Coût cumulé (€)" to Series(byShot { total += cartouches.firstOrNull { c -> c.id == it.cartoucheID }?.prixUnitaire ?: 0.0; total }, Ios.green, area = true))
        }
        ChartType.PERFORMANCE -> listOf("Régularité (%)" to Series(
            data.indices.map { i -> (i + 1.0) to store.getStatistics(data.take(i + 1)).consistencyScore }, Ios.orange, area = true))
        ChartType.RIFLES -> data.map { it.carabineID }.distinct().mapIndexed { k, id ->
            var n = 0.0
            (carabines.firstOrNull { it.id == id }?.nom ?: "Aucune carabine") to Series(byShot { if (it.carabineID == id) n++; n }, rifleColors[k % rifleColors.size])
        }
    }
}

private val rifleColors = listOf(Ios.blue, Ios.orange, Ios.green, Ios.purple, Ios.red, Ios.teal)

/** Dessine les [series] sur un Canvas : grille, aire, ligne et points. */
@Composable
private fun SeriesChart(series: List<Series>) {
    val measurer = rememberTextMeasurer()
    val all = series.flatMap { it.values }
    var xMin = all.minOf { it.first }
    var xMax = all.maxOf { it.first }
    var yMin = minOf(0.0, all.minOf { it.second })
    var yMax = all.maxOf { it.second } * 1.1
    if (xMax - xMin < 1e-6) { xMin -= 1; xMax += 1 }
    if (yMax - yMin < 1e-6) yMax = yMin + 1
    val labelStyle = TextStyle(color = Ios.secondaryLabel, fontSize = 10.sp)

    Canvas(Modifier.fillMaxWidth().height(180.dp)) {
        val left = 36.dp.toPx()
        val h = size.height
        fun xPos(x: Double) = (left + (x - xMin) / (xMax - xMin) * (size.width - left)).toFloat()
        fun yPos(y: Double) = ((1.0 - (y - yMin) / (yMax - yMin)) * h).toFloat()

        for (k in 0..3) {
            val v = yMin + (yMax - yMin) * k / 3
            drawLine(Color.White.copy(alpha = 0.07f), Offset(left, yPos(v)), Offset(size.width, yPos(v)), 0.5.dp.toPx())
            val text = measurer.measure("%.1f".format(v), labelStyle)
            drawText(text, topLeft = Offset(0f, (yPos(v) - text.size.height / 2f).coerceIn(0f, h - text.size.height)))
        }
        series.forEach { s ->
            val pts = s.values.map { Offset(xPos(it.first), yPos(it.second)) }
            if (pts.size > 1 && (s.line || s.area)) {
                val line = Path().apply { moveTo(pts[0].x, pts[0].y); pts.drop(1).forEach { lineTo(it.x, it.y) } }
                if (s.area) {
                    val area = Path().apply { addPath(line); lineTo(pts.last().x, h); lineTo(pts[0].x, h); close() }
                    drawPath(area, Brush.verticalGradient(listOf(s.color.copy(alpha = 0.25f), Color.Transparent)))
                }
                if (s.line) drawPath(line, s.color, style = Stroke(2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
            pts.forEachIndexed { i, p -> drawCircle(s.pointColor?.invoke(i) ?: s.color, 3.dp.toPx(), p) }
        }
    }
}
