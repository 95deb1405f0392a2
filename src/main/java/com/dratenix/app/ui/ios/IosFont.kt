package com.dratenix.app.ui.ios

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Estilos de texto do iOS (Dynamic Type, tamanho padrão), na cor label. */
object IosFont {
    val largeTitle = system(34.sp, FontWeight.Bold)
    val title = system(28.sp)
    val title2 = system(22.sp)
    val title3 = system(20.sp)
    val headline = system(17.sp, FontWeight.SemiBold)
    val body = system(17.sp)
    val subheadline = system(15.sp)
    val footnote = system(13.sp)
    val caption = system(12.sp)
    val caption2 = system(11.sp)

    fun system(size: TextUnit, weight: FontWeight = FontWeight.Normal, color: Color = Ios.label) =
        TextStyle(fontSize = size, fontWeight = weight, color = color)
}

fun TextStyle.color(color: Color) = copy(color = color)
fun TextStyle.bold() = copy(fontWeight = FontWeight.Bold)
fun TextStyle.semibold() = copy(fontWeight = FontWeight.SemiBold)
fun TextStyle.secondary() = copy(color = Ios.secondaryLabel)
fun TextStyle.monospaced() = copy(fontFamily = FontFamily.Monospace)
/** Algarismos de largura fixa (tabular), o resto da fonte inalterado. */
fun TextStyle.monospacedDigit() = copy(fontFeatureSettings = "tnum")
fun TextStyle.tracking(points: Float) = copy(letterSpacing = points.sp)
/** Function form of [TextStyle.color], as some callers write it: color(IosFont.caption, Ios.secondaryLabel). */
@JvmName("colorOf") fun color(style: TextStyle, color: Color): TextStyle = style.color(color)
/** Function form of [TextStyle.bold]: bold(IosFont.caption). */
@JvmName("boldOf") fun bold(style: TextStyle): TextStyle = style.bold()

/** Espaçamentos padrão. */
object IosSpacing {
    val m: Dp = 16.dp
}

/** Raios de canto padrão. */
object IosRadius {
    val sheet: Dp = 16.dp
}
