package com.dratenix.app.ui.ios

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Botão da barra de navegação/toolbar iOS.
 * - [icon]: ícone vetorial
 * - [text]: rótulo em texto simples
 * - [tint]: cor de tintura (padrão accent #FF9F0A)
 * - [bold]: rótulo em negrito (ex: "Concluir")
 */
data class IosToolbarItem(
    val icon: ImageVector? = null,
    val text: String? = null,
    val tint: Color = Ios.accent,
    val bold: Boolean = false,
    val onClick: () -> Unit,
)
