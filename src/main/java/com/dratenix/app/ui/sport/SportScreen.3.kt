package com.dratenix.app.ui.sport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.dashboard.dashCard
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosProgressBar

// Titre de section : légende extra-grasse, espacement des lettres 2 sp.
@Composable
private fun SportHeading(text: String, color: Color) {
    Text(text, style = IosFont.caption.copy(color = color, fontWeight = FontWeight.ExtraBold, letterSpacing = 2.sp))
}

/**
 * p is read as a fraction; bounds are exclusive, so exactly 0.60 is orange and 0.30 is red, and
 * NaN gives red.
 */
private fun munitionsColor(p: Double) =
    when { p > 0.60 -> Ios.Green; p > 0.30 -> Ios.Orange; else -> Ios.Red }

/**
 * Upper bounds are exclusive: 5 is orange, 10 is red.
 */
private fun reculColor(v: Double) =
    when { v < 5 -> Ios.Green; v < 10 -> Ios.Orange; else -> Ios.Red }

/**
 * Upper bounds are exclusive: 40 is orange, 60 is red.
 */
private fun tempColor(t: Double) =
    when { t < 40 -> Ios.Blue; t < 60 -> Ios.Orange; else -> Ios.Red }

private fun angleColor(a: Double) =
    when { kotlin.math.abs(a) < 1.0 -> Ios.Green; kotlin.math.abs(a) < 3.0 -> Ios.Orange; else -> Ios.Red }

/**
 * Grande mesure centrale : carte dashboard ([dashCard], bordure 2dp, padding 16×12),
 * icône 22dp, valeur 56 sp → 42 sp et unité 24 sp → 18 sp selon [size].
 * [progress] null = pas de barre.
 */
@Composable
fun SportBigMetric(
    icon: ImageVector,
    value: String,
    unit: String,
    color: Color,
    progress: Double? = null,
    size: SportMetricSize = SportMetricSize.HUGE,
    modifier: Modifier = Modifier,
) {
    // Every size other than HUGE gets the smaller pair, 42 sp and 18 sp.
    val valueSize = if (size == SportMetricSize.HUGE) 56.sp else 42.sp
    val unitSize = if (size == SportMetricSize.HUGE) 24.sp else 18.sp
    Column(
        modifier = modifier
            .dashCard(radius = 20.dp, stroke = color.copy(alpha = 0.3f), strokeWidth = 2.dp)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null description leaves the icon out of accessibility announcements, since the
            // label follows it.
            Icon(icon, null, modifier = Modifier.size(22.dp), tint = color)
            Spacer(Modifier.width(8.dp))
            Text("EN COURS", style = IosFont.caption.copy(
                color = Ios.SecondaryLabel, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp),
                maxLines = 1)
        }
        // Valeur + unité, tailles selon [size].
        SportAutoSizeValue(value = value, unit = unit, valueSize = valueSize, unitSize = unitSize, color = color)
        if (progress != null) {
            // Narrowed to Float for the bar, which may drop Double precision.
            IosProgressBar(
                progress = progress.toFloat(), tint = color, height = 6.dp,
                background = Ios.Gray.copy(alpha = 0.3f),
            )
        }
    }
}
