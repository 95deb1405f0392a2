package com.dratenix.app.ui.ios

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Paleta no estilo iOS em dark mode.
 */
object Ios {
    // — Backgrounds —
    val background = Color(0xFF000000)          // systemBackground (dark)
    val secondaryBackground = Color(0xFF1C1C1E) // secondarySystemBackground (dark)
    val tertiaryBackground = Color(0xFF2C2C2E)  // tertiarySystemBackground (dark)

    // — Fills (semi-transparentes) —
    val fill = Color(0x5C787880)                // systemFill (dark, ~36%)
    /**
     * The leading byte is alpha: 0x52 is 82 of 255, about 32%. Read the same way, 0x3D is about
     * 24%.
     */
    val secondaryFill = Color(0x52787880)       // secondarySystemFill (dark, ~32%)
    val tertiaryFill = Color(0x3D767680)        // tertiarySystemFill (dark, ~24%)

    // — Labels —
    val label = Color.White                     // label
    val secondaryLabel = Color(0x99EBEBF5)      // secondaryLabel (dark, ~60%)
    val tertiaryLabel = Color(0x4DEBEBF5)       // tertiaryLabel (dark, ~30%)

    // — Separators —
    val separator = Color(0xA6545458)           // separator (dark, ~65%)
    /**
     * This has the same value as secondaryBackground but is a separate constant, so editing one
     * does not change the other.
     */
    val material = Color(0xFF1C1C1E)            // fundo das barras de navegação/abas
    /**
     * Alpha 0xF0 is 240 of 255, so bars stay slightly see-through, unlike the opaque material.
     */
    val barBackground = Color(0xF0161616)       // fundo das barras (~94%)

    // — Cores de destaque —
    val orange = Color(0xFFFF9F0A)
    /**
     * This is also the end colour of gradientOrangeRed, so changing it recolours that gradient.
     */
    val red = Color(0xFFFF453A)
    val green = Color(0xFF30D158)
    val blue = Color(0xFF0A84FF)
    val purple = Color(0xFFBF5AF2)
    val yellow = Color(0xFFFFD60A)
    val teal = Color(0xFF40C8E0)
    val cyan = Color(0xFF64D2FF)
    val mint = Color(0xFF66D4CF)
    val pink = Color(0xFFFF375F)
    val indigo = Color(0xFF5E5CE6)
    val brown = Color(0xFFAC8E68)

    // — Gray scale —
    val gray = Color(0xFF8E8E93)               // systemGray (dark)
    val gray2 = Color(0xFF636366)              // systemGray2 (dark)

    /** Cor de acento usada em botões primários, destaques e estados ativos. */
    val accent = orange

    /** Gradiente linear do acento (laranja) para o vermelho. */
    val gradientOrangeRed: Brush = Brush.linearGradient(listOf(accent, red))
}
