/*
 * Defines the app's colour palette and text sizes and combines them into a single Material 3 dark
 * theme. The colour constants feed DarkColorScheme, AppTypography sets the text styles, and
 * DrateNixTheme applies both to the content it wraps. Only a dark scheme is defined, so the theme
 * never switches with the system light or dark setting.
 */
package com.dratenix.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Colours are written as 0xAARRGGBB, and the leading FF alpha makes each one fully opaque.
 */
val OrangeAccent  = Color(0xFFFF6B00)

val OrangeLight = Color(0xFFFF8C00)
val RedDanger   = Color(0xFFCC2200)
val GreenSuccess= Color(0xFF22C55E)
val BlueInfo    = Color(0xFF3B82F6)
val PurpleStat  = Color(0xFFA855F7)
val YellowWarn  = Color(0xFFEAB308)
val BackgroundDark = Color(0xFF0A0A0A)
val SurfaceDark    = Color(0xFF1A1A1A)
val SurfaceVariant = Color(0xFF252525)
val SurfaceElevated= Color(0xFF2A2A2A)
val OnSurface      = Color(0xFFE0E0E0)
val OnSurfaceMuted = Color(0xFF888888)
val OnSurfaceFaint = Color(0xFF555555)
/**
 * Typography slots not passed here, such as titleLarge or labelMedium, keep the Material 3
 * defaults. labelLarge and labelSmall set no lineHeight.
 */
val AppTypography = Typography(

    // Gros affichages
    displayLarge = TextStyle(
        fontSize = 64.sp, fontWeight = FontWeight.Black, letterSpacing = (-1.5).sp, lineHeight = 68.sp,
    ),
    displayMedium = TextStyle(
        fontSize = 48.sp, fontWeight = FontWeight.Black, letterSpacing = (-1).sp, lineHeight = 52.sp,
    ),
    displaySmall = TextStyle(
        fontSize = 36.sp, fontWeight = FontWeight.Bold, lineHeight = 40.sp,
    ),

    // Titres
    headlineLarge = TextStyle(
        fontSize = 24.sp, fontWeight = FontWeight.Bold, lineHeight = 28.sp,
    ),
    headlineMedium = TextStyle(
        fontSize = 20.sp, fontWeight = FontWeight.SemiBold, lineHeight = 24.sp,
    ),
    headlineSmall = TextStyle(
        fontSize = 18.sp, fontWeight = FontWeight.SemiBold, lineHeight = 22.sp,
    ),

    // Corps
    bodyLarge = TextStyle(
        fontSize = 15.sp, fontWeight = FontWeight.Normal, lineHeight = 22.sp,
    ),
    bodyMedium = TextStyle(
        fontSize = 13.sp, fontWeight = FontWeight.Normal, lineHeight = 20.sp,
    ),
    bodySmall = TextStyle(
        fontSize = 11.sp, fontWeight = FontWeight.Normal, lineHeight = 16.sp,
    ),

    // Labels
    labelLarge = TextStyle(
        fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
    ),
    labelSmall = TextStyle(
        fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp,
    ),
)
/**
 * Being private, this scheme is reachable only through DrateNixTheme, and colour roles it omits
 * keep darkColorScheme defaults. primaryContainer is the accent at 15% alpha, so it tints whatever
 * lies beneath it.
 */
private val DarkColorScheme = darkColorScheme(
    primary          = OrangeAccent,
    onPrimary        = Color.Black,
    primaryContainer = OrangeAccent.copy(alpha = 0.15f),
    onPrimaryContainer = OrangeAccent,
    secondary        = OrangeLight,
    tertiary         = BlueInfo,
    background       = BackgroundDark,
    onBackground     = OnSurface,
    surface          = SurfaceDark,
    onSurface        = OnSurface,
    surfaceVariant   = SurfaceVariant,
    onSurfaceVariant = OnSurfaceMuted,
    error            = RedDanger,
    outline          = OnSurfaceFaint,
)

@Composable
fun DrateNixTheme(content: @Composable () -> Unit) {
    // MaterialTheme provides these values through composition locals, so MaterialTheme.colorScheme
    // and MaterialTheme.typography read inside content return them.
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography  = AppTypography,
        content     = content,
    )
}
