package com.dratenix.app.ui.dashboard

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color

@Composable
private fun ValueColumn(label: String, value: String, unit: String, color: Color, align: Alignment.Horizontal) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = align) {
        Text(label, style = IosFont.caption2.color(Ios.secondaryLabel))
        Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Bottom) {
            Text(value, style = IosFont.title2.bold().color(color))
            Text(unit, style = IosFont.caption.color(Ios.secondaryLabel), modifier = Modifier.padding(bottom = 3.dp))
        }
    }
}

// Horizontal level bar: the knob moves from the center by the animated angle, kept inside the track.
@Composable
private fun LevelIndicator(angle: Double, modifier: Modifier) {
    val anim by animateFloatAsState(targetValue = angle.toFloat(), animationSpec = spring(), label = "level")
    // The color follows the target angle rather than the animated one, so it changes at once while
    // the knob is still moving.
    val clr = angleColor(angle)
    Canvas(modifier) {
        val mid = size.width / 2f
        // The knob radius is 10dp, so stopping its center 15dp short of each end keeps the whole
        // knob on the track.
        val max = mid - 15.dp.toPx()
        // An angle of ±10 would move the knob a full half-width. For example, with a 300px width
        // (mid 150), an angle of 5 moves it 75px right.
        val offset = (anim / 10f) * mid
        val clamped = offset.coerceIn(-max, max)
        drawRoundRect(Ios.gray.copy(alpha = 0.2f), cornerRadius = androidx.compose.ui.geometry.CornerRadius(4.dp.toPx()))
        drawRect(Ios.gray.copy(alpha = 0.5f), topLeft = androidx.compose.ui.geometry.Offset(mid - 1.dp.toPx(), 0f), size = androidx.compose.ui.geometry.Size(2.dp.toPx(), size.height))
        val r = 10.dp.toPx()
        val center = androidx.compose.ui.geometry.Offset(mid + clamped, size.height / 2f)
        // The shadow is drawn first and 1dp lower so the knob covers it.
        drawCircle(Color.Black.copy(alpha = 0.3f), r, center + androidx.compose.ui.geometry.Offset(0f, 1.dp.toPx()))
        drawCircle(Brush.verticalGradient(listOf(clr.copy(alpha = 0.7f), clr), startY = center.y - r, endY = center.y + r), r, center)
    }
}
