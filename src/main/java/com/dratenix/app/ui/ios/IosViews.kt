/*
 * Small stateless building blocks for iOS-style screens: a tinted circle around an icon, an
 * icon-and-text label, a rounded card on Ios.material, and a canvas grid of white lines. None of
 * them keeps state; each draws only from its parameters and fixed colors.
 */
package com.dratenix.app.ui.ios

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Ícone em [tint] dentro de um círculo do mesmo tom, com opacidade [backgroundAlpha]. */
@Composable
fun IosCircleIcon(
    icon: ImageVector,
    tint: Color,
    size: Dp = 44.dp,
    iconSize: Dp = 24.dp,
    backgroundAlpha: Float = 0.15f,
) {
    // Clipping comes before the background so that the translucent fill is round; with the
    // defaults, the 24 dp icon sits in a 44 dp circle of the tint at 15% opacity.
    Box(
        Modifier.size(size).clip(CircleShape).background(tint.copy(alpha = backgroundAlpha)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, null, Modifier.size(iconSize), tint = tint)
    }
}

/** Ícone e texto lado a lado (Label do SwiftUI); o ícone segue o tamanho da fonte. */
@Composable
fun IosLabel(
    text: String,
    icon: ImageVector,
    style: TextStyle,
    tint: Color = style.color,
    spacing: Dp = 6.dp,
) {
    // The font size is converted through the current density, so a 17 sp style at font scale 1
    // gives a 17 dp icon, and larger system text grows the icon as well.
    val iconSize = with(LocalDensity.current) { style.fontSize.toDp() }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, Modifier.size(iconSize), tint = tint)
        Spacer(Modifier.width(spacing))
        Text(text, style = style)
    }
}

/** Cartão com o fundo das barras e cantos arredondados. */
@Composable
fun IosMaterialCard(cornerRadius: Dp = 16.dp, content: @Composable ColumnScope.() -> Unit) {
    // The order is clip, then background, then padding: the fill follows the rounded corners and
    // the 16 dp padding stays inside it.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(cornerRadius)).background(Ios.material).padding(16.dp),
        content = content,
    )
}

/** Grade de linhas finas a cada [spacing], para fundos. */
@Composable
fun GridPattern(modifier: Modifier, spacing: Dp) {
    Canvas(modifier) {
        // Lines start at 0 and repeat while they are within the size, so an edge that is a
        // multiple of the step also gets a line. A width of 100 px with a 25 px step draws five
        // vertical lines, at 0, 25, 50, 75 and 100. Strokes are 1 px whatever the density.
        val step = spacing.toPx()
        var x = 0f
        while (x <= size.width) {
            drawLine(Color.White, Offset(x, 0f), Offset(x, size.height), 1f)
            x += step
        }
        var y = 0f
        while (y <= size.height) {
            drawLine(Color.White, Offset(0f, y), Offset(size.width, y), 1f)
            y += step
        }
    }
}
