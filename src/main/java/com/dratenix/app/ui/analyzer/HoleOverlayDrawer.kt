package com.dratenix.app.ui.analyzer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import kotlin.math.max

/** Dessine les trous détectés et le centre de gravité sur l'image cible. */
internal class HoleOverlayDrawer(private val result: GroupingResult) : (DrawScope) -> Unit {
    override fun invoke(s: DrawScope) {
        for (h in result.holes) {
            // Hole coordinates are fractions of the image width, e.g. x 0.5 on an 800 px canvas
            // gives 400.
            val c = Offset((h.x * s.size.width).toFloat(), (h.y * s.size.width).toFloat())
            // Radius scales with width only and never drops below 6 dp, so small holes stay
            // visible.
            val r = max((h.radiusNorm * s.size.width).toFloat(), s.run { 6.dp.toPx() })
            s.drawCircle(Ios.orange.copy(alpha = 0.25f), radius = r, center = c)
            s.drawCircle(Ios.orange, radius = r, center = c, style = Stroke(width = s.run { 2.dp.toPx() }))
        }
        // Red cross with 10 dp arms marks the group's centre of mass.
        val cx = (result.comX * s.size.width).toFloat()
        val cy = (result.comY * s.size.width).toFloat()
        val arm = s.run { 10.dp.toPx() }
        s.drawLine(Ios.red, Offset(cx - arm, cy), Offset(cx + arm, cy), strokeWidth = s.run { 2.dp.toPx() })
        s.drawLine(Ios.red, Offset(cx, cy - arm), Offset(cx, cy + arm), strokeWidth = s.run { 2.dp.toPx() })
        s.drawCircle(Ios.red, radius = s.run { 3.dp.toPx() }, center = Offset(cx, cy))
    }
}
