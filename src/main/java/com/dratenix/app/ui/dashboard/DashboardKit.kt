/*
 * Supplies shared dashboard styling and formatting helpers plus three small Compose components for
 * the dashboard cards. Color mappers turn a barrel wear percentage or a cartridge color name into
 * a theme color, and action types map to icons. Two formatters produce abbreviated relative times
 * and numbers with a dot decimal separator. The pill and chip composables take a color from the
 * caller, draw it at 10% alpha as the background and at full strength for the value text.
 */
package com.dratenix.app.ui.dashboard

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.CallSplit
import androidx.compose.material.icons.filled.PanTool
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import java.util.Locale

// ─────────────────────────────────────────────────────────────────────────────
// DashboardKit — helpers & little components shared by the dashboard cards.
// ─────────────────────────────────────────────────────────────────────────────

/** Rounded card background with an optional border. */
fun Modifier.dashCard(radius: Dp = 20.dp, stroke: Color? = null, strokeWidth: Dp = 1.dp): Modifier {
    // One shape instance feeds both clip and border, so the stroke traces the same rounded corners
    // as the clipped fill.
    val shape = RoundedCornerShape(radius)
    // Clipping comes before background so the fill is rounded; with a null stroke, the empty
    // Modifier passed to then leaves the chain unchanged.
    return this
        .clip(shape)
        .background(Ios.material)
        .then(if (stroke != null) Modifier.border(strokeWidth, stroke, shape) else Modifier)
}

/**
 * Each threshold is an exclusive upper bound: 29.9 is green, 30 is yellow, 60 is orange, and 80 or
 * more is red. Negative values fall to green, while NaN fails every comparison and lands on red.
 */
fun dashWearColor(wear: Double): Color = when {
    wear < 30 -> Ios.green
    wear < 60 -> Ios.yellow
    wear < 80 -> Ios.orange
    else -> Ios.red
}

/**
 * Passes the rifle's currentBarrelWear to the Double overload, so rifle-based and raw-value
 * callers share one set of thresholds.
 */
val Carabine.dashWearColor: Color
    get() = dashWearColor(currentBarrelWear)

/** Maps the cartridge's color name to a display color. Used here to render ammo dots. */
val Cartouche.dashColor: Color
    get() = when (couleur) {
        "orange" -> Ios.orange
        "purple" -> Ios.purple
        "yellow" -> Color(1.0f, 0.76f, 0.03f)
        "red" -> Ios.red
        "blue" -> Ios.blue
        "teal" -> Ios.teal
        "green" -> Ios.green
        else -> Ios.gray
    }

/**
 * Used as an expression with no else branch, so the compiler demands a branch for every
 * ActionType; a new action type will not build until it gets an icon.
 */
val Carabine.ActionType.dashIcon: ImageVector
    get() = when (this) {
        Carabine.ActionType.BOLT -> Icons.Filled.Bolt
        Carabine.ActionType.LEVER -> Icons.Filled.CallSplit
        Carabine.ActionType.PUMP -> Icons.Filled.Sync
        Carabine.ActionType.SEMI -> Icons.Filled.Autorenew
        Carabine.ActionType.BREAK -> Icons.Filled.PanTool
    }

/** Abbreviated relative time ("5 min. ago"), with minute resolution. */
fun dashTimeAgo(t: Long): String =
    DateUtils.getRelativeTimeSpanString(t, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString()

/** `%.X f` with `.` decimal separator regardless of the device locale. */
fun f(fmt: String, vararg a: Any?): String = String.format(Locale.US, fmt, *a)

/**
 * Compact variant: the icon sits beside a two-line title/value column instead of above it.
 */
@Composable
fun DashStatPillSmall(title: String, value: String, icon: ImageVector, color: Color, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(color.copy(alpha = 0.1f))
            .padding(6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is tinted with the label color rather than the accent, leaving the value text
        // as the only element drawn in the full accent color.
        Icon(icon, contentDescription = null, modifier = Modifier.size(11.dp), tint = Ios.label)
        Spacer(Modifier.width(4.dp))
        // A 2dp gap separates the title from the value, and both are capped at one line so the
        // pill keeps a fixed height.
        Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
            Text(title, maxLines = 1, style = IosFont.caption2.color(Ios.secondaryLabel))
            Text(value, maxLines = 1, style = IosFont.subheadline.bold().color(color))
        }
    }
}

/**
 * Larger variant for wider slots, with more padding and a bigger value font than
 * DashStatPillSmall.
 */
@Composable
fun DashStatPillLarge(title: String, value: String, icon: ImageVector, color: Color, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(color.copy(alpha = 0.1f))
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Icon and title share a header row, and the value sits on its own line beneath it.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(12.dp), tint = Ios.label)
            Spacer(Modifier.width(4.dp))
            Text(title, maxLines = 1, style = IosFont.caption2.color(Ios.secondaryLabel))
        }
        // Uses title3 instead of the small pill's subheadline, which makes the value the dominant
        // element.
        Text(value, maxLines = 1, style = IosFont.title3.bold().color(color))
    }
}

/** Small rounded tag with an optional icon and/or colored dot before the text. */
@Composable
fun DashChip(text: String, bg: Color, icon: ImageVector? = null, dot: Color? = null, iconTint: Color = Ios.label) {
    // Unlike the pills, the chip takes no modifier parameter, so callers cannot resize or offset
    // it.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(bg)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and the dot are independent; when both are given, the icon is drawn first, and
        // each is followed by a 4dp spacer.
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(11.dp), tint = iconTint)
            Spacer(Modifier.width(4.dp))
        }
        if (dot != null) {
            // RoundedCornerShape(50) means 50 percent corners, so the 8dp square becomes a circle.
            Box(Modifier.size(8.dp).clip(RoundedCornerShape(50)).background(dot))
            Spacer(Modifier.width(4.dp))
        }
        // The text uses the caption style's color rather than bg, so readability against the
        // background is up to the caller.
        Text(text, maxLines = 1, style = IosFont.caption.copy(fontWeight = FontWeight.Bold))
    }
}
