/*
 * Renders the bullet weight and dimension rows into the caller's column, bound to three string
 * states that the fields read and overwrite on each edit. A grams caption appears under the weight
 * only while the typed weight parses to a positive number.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.rifles.FormCaption
import com.dratenix.app.ui.rifles.FormUnitField
import com.dratenix.app.ui.rifles.fmt
import com.dratenix.app.ui.rifles.toDoubleFr

/** Section 2 — Poids et dimensions de l'ogive. */
private class CartoucheEditorSheetBallisticSection(
    private val poidsGrains: MutableState<String>,
    private val diam: MutableState<String>,
    private val len: MutableState<String>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // The weight is kept as the raw typed text; it is parsed on each recomposition rather than
        // stored as a number.
        FormUnitField("Poids ogive", poidsGrains.value, { poidsGrains.value = it }, "grains")
        // Conversion grains -> grammes
        poidsGrains.value.toDoubleFr()?.takeIf { it > 0.0 }?.let { g ->
            IosDivider()
            // For example, 168 grains times 0.0648 gives 10.8864, shown as "≈ 10.89 grammes".
            FormCaption(fmt("≈ %.2f grammes", g * 0.0648))
        }
        IosDivider()
        FormUnitField("Diamètre", diam.value, { diam.value = it }, "mm")
        IosDivider()
        FormUnitField("Longueur", len.value, { len.value = it }, "mm")
    }
}
