/*
 * Draws a full circle outline, 3 dp wide, in orange at 15% alpha, centred in the draw area.
 */
package com.dratenix.app.ui.analyzer

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios

internal object AnalyzingTrackDrawer : (DrawScope) -> Unit {
    override fun invoke(s: DrawScope) {
        val sw = s.run { 3.dp.toPx() }
        s.drawCircle(Ios.orange.copy(alpha = 0.15f), style = Stroke(width = sw))
    }
}
