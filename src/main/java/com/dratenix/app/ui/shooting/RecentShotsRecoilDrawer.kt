package com.dratenix.app.ui.shooting

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.AnalyticsDataPoint
import com.dratenix.app.ui.ios.Ios

/**
 * Recoil bar chart: horizontal tick lines, one gradient bar per data point
 * (red when recoil exceeds 8, else purple), and an orange dashed line at the
 * average.
 */
internal class RecentShotsRecoilDrawer(
    private val ticks: List<Double>,
    private val data: List<AnalyticsDataPoint>,
    private val avg: Double,
    private val maxV: Double,
) : (DrawScope) -> Unit {

    override fun invoke(canvas: DrawScope) {
        // The right 14dp strip is left free of the plot.
        val w = canvas.size.width - with(canvas) { 14.dp.toPx() }
        val h = canvas.size.height
        // Value 0 maps to the bottom and maxV to the top. With h = 100px and maxV = 10, a tick at
        // 5 sits at y = 50.
        ticks.forEach { v ->
            val y = h - (v / maxV).toFloat() * h
            canvas.drawLine(
                color = Ios.separator.copy(alpha = 0.5f),
                start = Offset(0f, y), end = Offset(w, y),
                strokeWidth = with(canvas) { 0.5.dp.toPx() },
            )
        }
        // Each bar takes 62% of its slot, centered, anchored at the canvas bottom.
        val step = w / data.size
        // With w = 300px and 6 points, step = 50px, so each bar is 31px wide with a 9.5px margin
        // on each side.
        val barW = step * 0.62f
        val floorY = h
        data.forEachIndexed { i, p ->
            val maxH = (p.recoil / maxV).toFloat() * h
            // The threshold is strict, so a recoil of exactly 8 stays purple.
            val barColor = if (p.recoil > 8) Ios.red else Ios.purple
            val topY = floorY - maxH
            val left = i * step + (step - barW) / 2f
            // The gradient runs from full colour at the bar top to 60% alpha at the floor.
            canvas.drawRoundRect(
                brush = Brush.verticalGradient(
                    listOf(barColor, barColor.copy(alpha = 0.6f)),
                    startY = topY, endY = floorY,
                ),
                topLeft = Offset(left, topY),
                size = Size(barW, maxH),
                cornerRadius = CornerRadius(with(canvas) { 3.dp.toPx() }),
            )
        }
        // The average line uses the same scale as the ticks and bars, so it lines up with them.
        val avgY = h - (avg / maxV).toFloat() * h
        canvas.drawLine(
            color = Ios.orange.copy(alpha = 0.7f),
            start = Offset(0f, avgY), end = Offset(w, avgY),
            strokeWidth = with(canvas) { 1.5.dp.toPx() },
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(with(canvas) { 5.dp.toPx() }, with(canvas) { 5.dp.toPx() }), 0f),
        )
    }
}
