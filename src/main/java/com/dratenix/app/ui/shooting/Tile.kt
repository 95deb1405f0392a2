package com.dratenix.app.ui.shooting

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * value is preformatted display text, not a number.
 */
internal data class Tile(
    val value: String,
    val label: String,
    val icon: ImageVector,
    val color: Color)
