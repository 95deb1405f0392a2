/*
 * Draws a wind rose into a DrawScope, which the class accepts by being a function of DrawScope. It
 * draws three faint rings and four cardinal letters, then arrows rotated about the center for the
 * shooting azimuth and the wind direction, plus a side tag when the crosswind is above 0.1 in
 * magnitude, and finally a center disc with azimuth and wind speed text. All lengths are dp values
 * converted through u, so the 100 dp outer ring sets the scale.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenix.app.models.DriftParameters
import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.ui.ios.Ios
import kotlin.math.abs

// ─────────────────────────────────────────────────────────────────────────────
// WindRoseDraw
//   Rosa dos ventos com agulha de tiro (laranja) no azimute de tiro,
//   seta de vento direcional (azul) e tag lateral (cyan) para crosswind.
// ─────────────────────────────────────────────────────────────────────────────
internal class WindRoseDraw(private val p: DriftParameters, private val measurer: TextMeasurer) : (
    @JvmSuppressWildcards
    DrawScope,
) -> Unit {
    override fun invoke(scope: @JvmSuppressWildcards DrawScope) {
        // u is the pixel size of one dp, so the rings come out at 33, 66 and 100 dp.
        val cx = scope.center; val u = with(scope) { (1.dp).toPx() }

        // Circles
        listOf(0.33f, 0.66f, 1f).forEach { f ->
            scope.drawCircle(Color.White.copy(alpha = 0.07f), f * (100 * u), cx, style = Stroke(u))
        }

        // Cardinal labels
        val lSt = TextStyle(color = Ios.secondaryLabel, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        listOf("N" to Offset(0f, -108f), "E" to Offset(108f, 0f),
               "S" to Offset(0f, 108f), "O" to Offset(-108f, 0f)).forEach { (lb, off) ->
            val lay = measurer.measure(AnnotatedString(lb), lSt)
            // Labels sit 108 dp out, 8 dp past the outer ring, and are centered on that point by
            // subtracting half their measured size.
            scope.drawText(lay, topLeft = Offset(cx.x + off.x*u - lay.size.width/2, cx.y + off.y*u - lay.size.height/2))
        }

        // The arrow is built pointing up (0°) and rotated clockwise about the center, so compass
        // degrees map directly to screen angles. It is 8 dp wide, with the head on the top 28% of
        // len and a shaft 30% of the width; for len 90 the head is 25.2 dp.
        fun arrow(angleDeg: Double, len: Float, color: Color) {
            val (an, aw, al) = Triple(angleDeg, 8*u, len*u)
            val prevSize = scope.drawContext.size
            scope.drawContext.canvas.save()
            scope.drawContext.transform.rotate(an.toFloat(), cx)
            // Arrow pointing up from the center: head takes the top 28% of its length
            val left = cx.x - aw/2
            val top = cx.y - al
            val neck = top + al*0.28f
            val path = Path().apply {
                moveTo(left + aw/2, top)
                lineTo(left + aw, neck)
                lineTo(left + aw*0.65f, neck)
                lineTo(left + aw*0.65f, cx.y)
                lineTo(left + aw*0.35f, cx.y)
                lineTo(left + aw*0.35f, neck)
                lineTo(left, neck)
                close()
            }
            scope.drawPath(path, color.copy(alpha = 0.85f))
            // Restoring undoes the rotation so later arrows and text are drawn unrotated.
            scope.drawContext.canvas.restore()
            scope.drawContext.size = prevSize
        }

        arrow(p.shootingAzimuthDeg, 90f, Ios.orange)
        arrow(p.windDirectionDeg, 70f, Ios.blue)
        p.crosswindMS.let { cw ->
            if (abs(cw) > 0.1) {
                // A positive crosswind puts the tag 90° clockwise of the azimuth, a negative one
                // 90° counterclockwise. For azimuth 30 and cw 4, the tag is at 120° with length 20
                // dp.
                val tagAngle = p.shootingAzimuthDeg + if (cw >= 0) 90 else -90
                // Length is 5 dp per unit of crosswind, capped at 60 dp, which is reached from 12
                // up.
                arrow(tagAngle, minOf(abs(cw)*5, 60.0).toFloat(), Ios.cyan)
            }
        }

        // Center dot
        scope.drawCircle(Color.White.copy(alpha = 0.08f), 22*u, cx)

        // Labels
        val layAz = measurer.measure(AnnotatedString(f("%.0f°", p.shootingAzimuthDeg)),
            TextStyle(color = Ios.orange, fontSize = 9.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace))
        val layWs = measurer.measure(AnnotatedString(f("%.1f m/s", p.windSpeedMS)),
            TextStyle(color = Ios.blue, fontSize = 8.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace))
        // The azimuth text ends at the center line and the wind speed text starts there, so the
        // two stack around the center.
        scope.drawText(layAz, topLeft = Offset(cx.x - layAz.size.width/2, cx.y - layAz.size.height))
        scope.drawText(layWs, topLeft = Offset(cx.x - layWs.size.width/2, cx.y))
    }
}
