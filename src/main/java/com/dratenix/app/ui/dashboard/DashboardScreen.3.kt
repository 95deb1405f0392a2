package com.dratenix.app.ui.dashboard

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosLabel
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable

// ── Metric filter button ───────────────────────────────────────────────

@Composable
internal fun MetricFilterButton(
    title: String, icon: ImageVector,
    selected: Boolean, onClick: () -> Unit,
) {
    // Fades over 250 ms between solid orange and a 15%-alpha gray when selection changes.
    val bg by animateColorAsState(
        targetValue = if (selected) Ios.orange else Ios.gray.copy(alpha = 0.15f),
        animationSpec = tween(250), label = "metric")
    // Only the background animates. Text and icon colours switch instantly, so they may briefly
    // contrast poorly against the fading background.
    val contentColor = if (selected) Color.White else Ios.label
    // The clip comes before the background so the fill is a pill shape. The click handler comes
    // before the padding, so the padded area is also tappable.
    Row(
        modifier = Modifier.clip(CircleShape).background(bg)
            .iosClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative because the title beside it carries the meaning.
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(13.dp), tint = contentColor)
        Spacer(Modifier.width(6.dp))
        Text(
            text = title,
            style = IosFont.subheadline.copy(color = contentColor, fontWeight = FontWeight.Medium),
        )
    }
}

// ── Card Title helper ──────────────────────────────────────────────────

@Composable
private fun CardTitle(text: String, icon: ImageVector, color: Color = Ios.label) {
    // One colour drives both the text style and the icon tint, keeping them matched.
    IosLabel(text = text, icon = icon, style = IosFont.headline.color(color), tint = color)
}
