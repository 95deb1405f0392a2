package com.dratenix.app.ui.comparator

import androidx.compose.ui.graphics.Color

// ==========================================================================
// ── Internal data
// ==========================================================================

internal data class CmpRule(
    val value: Double,
    val color: Color,
    val label: String?,
    val horizontal: Boolean,
    val dash: FloatArray,
    val width: Float
)
