/*
 * Draws a fixed 252-degree open arc with round caps and the orangeRedH brush, starting at three
 * o'clock and filling the draw area.
 */
package com.dratenix.app.ui.analyzer

import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.onboarding.orangeRedH

internal object AnalyzingArcDrawer : (DrawScope) -> Unit {
    override fun invoke(s: DrawScope) {
        // Converts 3 dp using the scope's screen density.
        val sw = s.run { 3.dp.toPx() }
        s.drawArc(
            brush = orangeRedH,
            startAngle = 0f,
            sweepAngle = 252f, // 70%
            useCenter = false,
            style = Stroke(width = sw, cap = StrokeCap.Round),
        )
    }
}
