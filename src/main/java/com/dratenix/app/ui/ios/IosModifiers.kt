package com.dratenix.app.ui.ios

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color

/** Toque no estilo iOS: sem ripple, o elemento esmaece enquanto pressionado. */
fun Modifier.iosClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier = composed {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    alpha(if (pressed) 0.4f else 1f)
        .clickable(source, indication = null, enabled = enabled, onClick = onClick)
}

/** Toque de linha de lista: a linha fica destacada enquanto pressionada. */
fun Modifier.iosRowClickable(onClick: () -> Unit): Modifier = composed {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    background(if (pressed) Ios.fill else Color.Transparent)
        .clickable(source, indication = null, onClick = onClick)
}

/** Toque de cartão: o elemento encolhe levemente enquanto pressionado. */
fun Modifier.iosPressScale(onClick: () -> Unit): Modifier = composed {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    scale(if (pressed) 0.96f else 1f)
        .clickable(source, indication = null, onClick = onClick)
}
