/*
 * Shows a shot-count field bound to the given state and, only when its trimmed text parses to a
 * positive integer, a divider and a wear caption.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.dratenix.app.ui.ios.IosDivider

import kotlin.text.toIntOrNull

@Composable
internal fun ColumnScope.BarrelLifeSection(estimatedBarrelLife: MutableState<String>) {
    FormUnitField(
        placeholder = "Estimation en tirs",
        value = estimatedBarrelLife.value,
        onChange = remember { estimatedBarrelLife.BarrelLifeChange() },
        unit = "tirs"
    )
    // Blank, non-numeric, zero or negative text such as "abc" or "0" shows nothing, while " 1500 "
    // shows the caption with 1500.
    estimatedBarrelLife.value.trim().toIntOrNull()
        ?.takeIf { it > 0 }
        ?.let { shots ->
            IosDivider()
            FormCaption("Usure estimée après ${shots} tirs")
        }
}
