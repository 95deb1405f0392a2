package com.dratenix.app.ui.onboarding

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Holds what one guide page shows; the pager reads these from guidePages by index. A single colour
 * per page tints the halo circles, the icon gradient and the title.
 */
internal data class GuidePage(
    val title: String,
    val description: String,
    val icon: ImageVector,
    val color: Color
)
