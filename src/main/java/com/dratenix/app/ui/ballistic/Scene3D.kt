/*
 * Collects 3D primitives, projects them through proj when they are added, and stores each one as a
 * depth paired with a deferred draw closure. render sorts these from farthest to nearest, so
 * nearer items paint over farther ones without a depth buffer. A primitive with a point the
 * projector rejects is dropped. Nothing clears the list, so each render replays every item added
 * so far.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

// Collecteur de dessin 3D : on enregistre des primitives (ligne, sphère, polygone, texte)
// avec leur profondeur projetée, puis on les rend du plus lointain au plus proche.
class Scene3D(val proj: Projector, val measurer: TextMeasurer) {
    /**
     * Depth keys: larger values are farther away and are drawn first.
     */
    private val items = mutableListOf<Pair<Float, (DrawScope) -> Unit>>()
    /**
     * Pixels per sp, used only by label to turn a projected size into a font size.
     */
    var density: Float = 2.5f

    private fun add(depth: Float, op: (DrawScope) -> Unit) { items.add(depth to op) }

    fun line(a: V3, b: V3, color: Color, radius: Float, cap: StrokeCap = StrokeCap.Round) {
        val pa = proj.project(a) ?: return
        val pb = proj.project(b) ?: return
        val depth = (pa.second + pb.second) / 2f
        // The stroke width is the world diameter times focal over the mean depth, with a floor of
        // 0.8 px. For example, radius 0.05, focal 500 and depth 10 give 5 px.
        val px = max(radius * 2f * proj.focal / depth, 0.8f)
        add(depth) { it.drawLine(color, pa.first, pb.first, px, cap) }
    }

    fun sphere(c: V3, r: Float, color: Color, glow: Color? = null) {
        val pr = proj.project(c) ?: return
        val px = max(proj.focal * r / pr.second, 1.2f)
        // The sphere sorts at its centre depth minus r, which is its front surface, so it draws
        // over items just behind its centre.
        add(pr.second - r) { ds ->
            if (glow != null) {
                ds.drawCircle(
                    brush = Brush.radialGradient(listOf(glow, Color.Transparent), center = pr.first, radius = px * 2.4f),
                    radius = px * 2.4f, center = pr.first
                )
            }
            // The glow, when given, is painted first at 2.4 times the radius. This gradient's
            // centre sits up and to the left by 0.35 of the radius, which gives a highlight.
            ds.drawCircle(
                brush = Brush.radialGradient(
                    listOf(lerp(color, Color.White, 0.45f), color, lerp(color, Color.Black, 0.35f)),
                    center = pr.first + Offset(-px * 0.35f, -px * 0.35f), radius = px * 1.4f
                ),
                radius = px, center = pr.first
            )
        }
    }

    fun poly(pts: List<V3>, color: Color, depthBias: Float = 0f) {
        // The return inside map exits poly itself, so one unprojectable vertex drops the whole
        // polygon.
        val pr = pts.map { proj.project(it) ?: return }
        val depth = pr.map { it.second }.average().toFloat() + depthBias
        add(depth) { ds ->
            val p = Path()
            // pts must not be empty, because the first projected point starts the path.
            p.moveTo(pr[0].first.x, pr[0].first.y)
            pr.drop(1).forEach { p.lineTo(it.first.x, it.first.y) }
            p.close()
            ds.drawPath(p, color)
        }
    }

    // Disque plein (poly projeté à facettes).
    fun disc(c: V3, r: Float, color: Color, depthBias: Float = 0f) {
        val n = 28
        val pts = (0 until n).map { i ->
            val a = 2 * PI.toFloat() * i / n
            // The points vary only in y and z, so the disc lies in a plane facing the x axis.
            c + V3(0f, sin(a.toDouble()).toFloat() * r, cos(a.toDouble()).toFloat() * r)
        }
        poly(pts, color, depthBias)
    }

    // Anneau de segments dans le plan XZ.
    fun ring(c: V3, r: Float, color: Color, thick: Float) {
        val n = 32
        for (i in 0 until n) {
            val a0 = 2 * PI.toFloat() * i / n
            val a1 = 2 * PI.toFloat() * (i + 1) / n
            val p0 = c + V3(cos(a0.toDouble()).toFloat() * r, 0f, sin(a0.toDouble()).toFloat() * r)
            val p1 = c + V3(cos(a1.toDouble()).toFloat() * r, 0f, sin(a1.toDouble()).toFloat() * r)
            // Each segment is queued as its own line with its own depth.
            line(p0, p1, color, thick)
        }
    }

    fun label(text: String, at: V3, color: Color, worldSize: Float, bold: Boolean = true, minSp: Float = 7f, maxSp: Float = 15f) {
        val pr = proj.project(at) ?: return
        // The font size is the projected pixel size divided by density, then clamped. For example,
        // worldSize 0.5, focal 500 and depth 10 give 25 / 2.5 = 10 sp.
        val sp = (worldSize * proj.focal / pr.second / density).coerceIn(minSp, maxSp)
        // The label sorts slightly nearer, so it draws after objects at the same depth. The text
        // is measured at draw time and placed bottom-centred on the point.
        add(pr.second - 0.05f) { ds ->
            val res = measurer.measure(
                AnnotatedString(text),
                TextStyle(
                    color = color, fontSize = sp.sp,
                    fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal,
                    fontFeatureSettings = "tnum", textAlign = TextAlign.Center
                )
            )
            ds.drawText(res, topLeft = Offset(pr.first.x - res.size.width / 2f, pr.first.y - res.size.height))
        }
    }

    /**
     * sortedByDescending is stable, so items with equal depths draw in the order they were added.
     */
    fun render(ds: DrawScope) { items.sortedByDescending { it.first }.forEach { it.second(ds) } }
}
