package com.dratenix.app.ui.ios

import androidx.compose.ui.graphics.vector.ImageVector

/** Item da barra de abas inferior (tab bar). */
data class IosTab(val title: String, val icon: ImageVector)
